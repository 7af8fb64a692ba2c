/*
 * Replaces each Arabic-Indic digit in the string with the ASCII digit of the same value and copies
 * every other character unchanged, building the result in a buffer sized to the input.
 */
package oracle.apps.fnd.wf;

/**
 * Helpers shared by the workflow loaders.
 */
public class WFBaseUtil
{
  /**
   * Text read as ISO 8859-6 may carry its digits as Arabic-Indic digits (U+0660 to U+0669); the
   * loaders need them as the digits 0 to 9. Every other character is kept.
   */
  public static String fixArabicNumericsfor8859_6(String text)
  {
    StringBuffer result = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if (c >= '\u0660' && c <= '\u0669')
      {
        // The offset from U+0660 is the digit's value: U+0663 is 3 above U+0660, so '0' + 3 gives
        // '3'.
        c = (char)('0' + (c - '\u0660'));
      }
      result.append(c);
    }
    return result.toString();
  }
}
