/*
 * Declares a class with no fields or methods.
 */
package it.inter.iinter.misc;

public class Constants {

}
