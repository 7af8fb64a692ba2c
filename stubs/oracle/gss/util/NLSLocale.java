// Stand-in for the outside class oracle.gss.util.NLSLocale, which no registry serves.
package oracle.gss.util;

import java.nio.charset.Charset;

/**
 * Maps language and character set names between the database (NLS), Java and
 * ISO/IANA forms, from a small table. Charsets missing from the table are
 * looked up in the JDK where the source name is a Java or IANA name.
 * Names are compared without regard to case.
 */
public class NLSLocale
{
  /** Kinds of source charset name. */
  private static final int NLS  = 0;
  private static final int JAVA = 1;
  private static final int IANA = 2;

  /** NLS language, NLS abbreviation, ISO code. */
  private static final String[][] LANGUAGES = {
    {"AMERICAN", "US", "en"},
    {"ENGLISH", "GB", "en-gb"},
    {"FRENCH", "F", "fr"},
    {"GERMAN", "D", "de"},
    {"ITALIAN", "I", "it"},
    {"SPANISH", "E", "es"},
    {"PORTUGUESE", "PT", "pt"},
    {"BRAZILIAN PORTUGUESE", "PTB", "pt-br"},
    {"DUTCH", "NL", "nl"},
    {"DANISH", "DK", "da"},
    {"SWEDISH", "S", "sv"},
    {"FINNISH", "SF", "fi"},
    {"NORWEGIAN", "N", "no"},
    {"POLISH", "PL", "pl"},
    {"CZECH", "CS", "cs"},
    {"HUNGARIAN", "HU", "hu"},
    {"GREEK", "EL", "el"},
    {"TURKISH", "TR", "tr"},
    {"RUSSIAN", "RU", "ru"},
    {"ARABIC", "AR", "ar"},
    {"HEBREW", "IW", "he"},
    {"JAPANESE", "JA", "ja"},
    {"KOREAN", "KO", "ko"},
    {"SIMPLIFIED CHINESE", "ZHS", "zh-cn"},
    {"TRADITIONAL CHINESE", "ZHT", "zh-tw"},
  };

  /** NLS, Java and IANA name of each charset; the first row of a name wins. */
  private static final String[][] CHARSETS = {
    {"UTF8", "UTF8", "UTF-8"},
    {"AL32UTF8", "UTF8", "UTF-8"},
    {"US7ASCII", "ASCII", "US-ASCII"},
    {"WE8ISO8859P1", "ISO8859_1", "ISO-8859-1"},
    {"WE8ISO8859P15", "ISO8859_15", "ISO-8859-15"},
    {"EE8ISO8859P2", "ISO8859_2", "ISO-8859-2"},
    {"CL8ISO8859P5", "ISO8859_5", "ISO-8859-5"},
    {"AR8ISO8859P6", "ISO8859_6", "ISO-8859-6"},
    {"EL8ISO8859P7", "ISO8859_7", "ISO-8859-7"},
    {"IW8ISO8859P8", "ISO8859_8", "ISO-8859-8"},
    {"WE8MSWIN1252", "Cp1252", "windows-1252"},
    {"JA16SJIS", "SJIS", "Shift_JIS"},
    {"JA16EUC", "EUC_JP", "EUC-JP"},
    {"KO16KSC5601", "EUC_KR", "EUC-KR"},
    {"ZHS16GBK", "GBK", "GBK"},
    {"ZHT16BIG5", "Big5", "Big5"},
  };

  private static final NLSLocale sInstance = new NLSLocale();

  public static NLSLocale getInstance()
  {
    return sInstance;
  }

  /**
   * @param nlsLanguage an NLS language name or abbreviation, e.g. AMERICAN or US
   * @return its ISO code, e.g. en, or null if unknown
   */
  public String getJavaLanguage(String nlsLanguage)
  {
    for (int i = 0; i < LANGUAGES.length; i++)
    {
      if (LANGUAGES[i][0].equalsIgnoreCase(nlsLanguage)
          || LANGUAGES[i][1].equalsIgnoreCase(nlsLanguage))
      {
        return LANGUAGES[i][2];
      }
    }
    return null;
  }

  /**
   * @param isoLanguage an ISO code, e.g. fr or fr-ca; a region missing from
   *        the table falls back to the language alone
   * @return its NLS language name, e.g. FRENCH, or null if unknown
   */
  public String getNLSLanguage(String isoLanguage)
  {
    if (isoLanguage == null)
    {
      return null;
    }
    String iso = isoLanguage.replace('_', '-');
    for (int i = 0; i < LANGUAGES.length; i++)
    {
      if (LANGUAGES[i][2].equalsIgnoreCase(iso))
      {
        return LANGUAGES[i][0];
      }
    }
    int dash = iso.indexOf('-');
    return (dash > 0 ? getNLSLanguage(iso.substring(0, dash)) : null);
  }

  /**
   * @param kind 0 for an NLS name, 1 for a Java name, 2 for an IANA name
   * @return the IANA name; an unknown name comes back as given
   */
  public String getIANACharset(int kind, String charset)
  {
    String iana = lookup(kind, charset, IANA);
    if (iana == null)
    {
      Charset jdk = jdkCharset(charset);
      iana = (jdk == null ? charset : jdk.name());
    }
    return iana;
  }

  /**
   * @return the NLS name, or null if unknown
   */
  public String getNLSCharset(int kind, String charset)
  {
    String nls = lookup(kind, charset, NLS);
    if (nls == null && kind != NLS)
    {
      // Another spelling of a name in the table, e.g. an alias the JDK knows
      Charset jdk = jdkCharset(charset);
      if (jdk != null)
      {
        nls = lookup(IANA, jdk.name(), NLS);
      }
    }
    return nls;
  }

  /**
   * @return the Java name, or null if unknown
   */
  public String getJavaCharset(int kind, String charset)
  {
    String java = lookup(kind, charset, JAVA);
    if (java == null && kind != NLS)
    {
      Charset jdk = jdkCharset(charset);
      java = (jdk == null ? null : jdk.name());
    }
    return java;
  }

  private static String lookup(int fromKind, String name, int toKind)
  {
    if (name == null || fromKind < NLS || fromKind > IANA)
    {
      return null;
    }
    for (int i = 0; i < CHARSETS.length; i++)
    {
      if (CHARSETS[i][fromKind].equalsIgnoreCase(name))
      {
        return CHARSETS[i][toKind];
      }
    }
    return null;
  }

  private static Charset jdkCharset(String name)
  {
    try
    {
      return Charset.forName(name);
    }
    catch (Exception e)
    {
      return null;
    }
  }
}
