/*
 * Gathers one match: two MessageTeam sides, date, time and venue strings, a goal list per side,
 * and the commentary and statistics objects. Setters store the references as given, so a caller
 * that later changes a passed list or object changes this match too. Fields have no defaults, so
 * every getter returns null until its setter has run. The _a and _b suffixes pair a team with its
 * goal list only by name; nothing here links them.
 */
package it.inter.iinter.model;

import java.util.List;

public class MessageMatch {

    private MessageTeam messageTeam_a;
    private MessageTeam messageTeam_b;
    private String date;
    private String time;
    private String venue;
    /**
     * Stored by reference without copying; adding to the list after setGoals_a also changes this
     * match.
     */
    private List<String> goals_a;
    private List<String> goals_b;

    /**
     * Holds the per-period commentary in MessageCommento; it is null until setMessageCommento
     * runs.
     */
    private MessageCommento messageCommento;
    private MessageStatistics messageStatistics;

    /**
     * Leaves every field null.
     */
    public MessageMatch() {
    }

    public void setDate(String dateParam) {
        date = dateParam;
    }

    public String getDate() {
        return date;
    }

    public void setTime(String timeParam) {
        time = timeParam;

    }

    public String getTime() {
        return time;
    }

    public void setVenue(String venueParam) {
        venue = venueParam;
    }

    public String getVenue() {
        return venue;
    }

    public void setGoals_a(List<String> goals_aparam) {
        goals_a = goals_aparam;
    }

    public List<String> getGoals_a() {
        return goals_a;
    }

    public void setGoals_b(List<String> goals_bparam) {
        goals_b = goals_bparam;
    }

    public List<String> getGoals_b() {
        return goals_b;
    }

    public void setMessageTeam_b(MessageTeam messageTeam_bparam) {
        messageTeam_b = messageTeam_bparam;
    }

    public MessageTeam getMessageTeam_b() {
        return messageTeam_b;
    }

    public void setMessageTeam_a(MessageTeam messageTeam_aparam) {
        messageTeam_a = messageTeam_aparam;
    }

    public MessageTeam getMessageTeam_a() {
        return messageTeam_a;
    }

    public void setMessageCommento(MessageCommento messageCommentoparam) {
        messageCommento = messageCommentoparam;

    }

    public MessageCommento getMessageCommento() {
        return messageCommento;
    }

    public void setMessageStatistics(MessageStatistics messageStatisticsparam) {
        messageStatistics = messageStatisticsparam;

    }

    public MessageStatistics getMessageStatistics() {
        return messageStatistics;
    }

}
