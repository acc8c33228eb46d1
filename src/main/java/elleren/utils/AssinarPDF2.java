/*
 * Declares only an empty public class with no fields or methods.
 */
package elleren.utils;

public class AssinarPDF2 {
}
