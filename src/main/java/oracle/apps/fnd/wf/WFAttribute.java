/*
 * Holds one workflow attribute as a name, a type string, a value object and format details, with
 * setters and getters for each field. compareTo checks the stored value against a string using the
 * rules for the attribute's type. NUMBER values are parsed as locale numbers, DATE values as
 * locale dates, EVENT values are not compared, and every other type is compared as plain text.
 */
package oracle.apps.fnd.wf;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;

import oracle.apps.fnd.common.VersionInfo;

public class WFAttribute
{
    public static final String RCS_ID = "$Header: WFAttribute.java 26.8 2004/06/24 13:54:17 dev03 ship $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf");

    public static final String TEXT = "TEXT";
    public static final String NUMBER = "NUMBER";
    public static final String DATE = "DATE";
    public static final String LOOKUP = "LOOKUP";
    public static final String FORM = "FORM";
    public static final String URL = "URL";
    public static final String DOCUMENT = "DOCUMENT";
	public static final String ROLE = "ROLE";
	public static final String EVENT ="EVENT";
	public static final String CONSTANT ="CONSTANT";
	public static final String ITEMATTR ="ITEMATTR";


    protected String name; // a user defined string name
    protected Object value; // The value of the attribute
    protected String type; // The type of the attribute
    protected String subType; // Any subtype information (of the form)
    protected String format; // Attribute format
    protected String valueType;  //internal use


    /**
     * Every field starts as an empty string and value starts as a bare Object, so toString works
     * right away without a null check.
     */
    public
    WFAttribute()
    {
      name = new String();
      value = new Object();
      type =  new String();
      subType =  new String();
      format =  new String();
      valueType =  new String();
    }

    /**
     * pName, pType and pValueType must not be null, because new String of a null reference throws;
     * subType and format start empty.
     */
    public
    WFAttribute(String pName, String pType, Object pValue, String pValueType)
    {
      name = new String(pName);
      value = pValue;
      type =  new String(pType);
      subType =  new String();
      format =  new String();
      valueType =  new String(pValueType);
    }

    public void
    name(String pName)
    {
      name = pName;
    }

    public void
    value(Object pValue)
    {
      value = pValue;
    }

    public void
    type(String pType)
    {
      type = pType;
    }

    public void
    subType(String pSubType)
    {
      subType = pSubType;
    }

    public void
    format(String pFormat)
    {
      format = pFormat;
    }

    public void
    valueType(String pValueType)
    {
      valueType = pValueType;
    }

    public String
    getName()
    {
      return name;
    }

    public Object
    getValue()
    {
      return value;
    }

    public String
    getType()
    {
      return type;
    }

    public String
    getSubType()
    {
      return subType;
    }

    public String
    getFormat()
    {
      return format;
    }

    public String getValueType()
    {
      return valueType;
    }

    public String toString()
    {
        // Calls getValue().toString(), so it throws if value was set to null.
        return getName() +"="+getValue().toString();
    }

    /**
     * Returns negative, zero or positive. For example, a NUMBER value "10" against "9.5" gives 1,
     * and a text value "10" against "9" gives a negative result.
     */
    public int compareTo(String pValue) throws Exception
    {
        int result = 0;

        if(getType().equalsIgnoreCase("NUMBER"))
        {
            // These zero defaults are always overwritten, because a failed parse throws before
            // result is computed.
            BigDecimal l1 = (new java.math.BigDecimal(0.0));
            BigDecimal l2 = (new java.math.BigDecimal(0.0));

            try
            {
               // Uses the default locale, and parse reads only the leading number, so "12abc"
               // parses as 12 while "abc" raises a ParseException.
               NumberFormat nf = NumberFormat.getNumberInstance();
               Number num = nf.parse (pValue.trim ());
               // Both sides pass through double, so equal number text on both sides still compares
               // as 0.
               l2 = new BigDecimal (num.doubleValue ());
            }
            catch(NumberFormatException e)
            {
              System.out.println("Number format exeption when evaluating: TAG");
              throw new Exception(e.getMessage());
            }
            catch (ParseException e)
            { 
	      System.out.println("Number format exeption when evaluating: TAG");
              throw new Exception(e.getMessage());
            }

            try
            {
               NumberFormat nf = NumberFormat.getNumberInstance();
               Number num = nf.parse (getValue().toString ().trim ());
               l1 = new BigDecimal (num.doubleValue ());
            }
            catch(NumberFormatException e)
            {
             System.out.println("Number format exeption when evaluating: VALUE");
               throw new Exception(e.getMessage());
            }
            catch (ParseException e)
            {
	      System.out.println("Number format exeption when evaluating: TAG");
              throw new Exception(e.getMessage());
            }

            result = l1.compareTo(l2);

        }

        // DATE attributes are compared as dates
        else if(type.equalsIgnoreCase("DATE"))
        {
          try
          {
            DateFormat df1 = DateFormat.getDateInstance();
            DateFormat df2 = DateFormat.getDateInstance();

            Date d1 = df1.parse(getValue().toString());
            Date d2 = df2.parse(pValue);

            if (d1.after(d2))
            {
              result = 1;
            }
            else if (d1.before(d2))
            {
              result = -1;
            }
            else if (d1.equals(d2))
            {
              result = 0;
            }
          }
          catch (ParseException p)
          {
            System.out.println("Unable to parse dates in compare");
            System.out.println(p.getMessage());
            throw new Exception(p.getMessage());
          }
        }
		else if (type.equalsIgnoreCase(WFAttribute.EVENT)) {
		  // EVENT values are WFEvent objects, not strings, so they are not compared
		}
        else
        {
            // Compares by character code and is case-sensitive, so "abc" against "abd" is negative
            // and "B" comes before "a".
            result = getValue().toString().compareTo(pValue.toString()) ;
        }
        return result;
    }

}
