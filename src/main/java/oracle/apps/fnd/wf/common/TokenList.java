/*
 * Counts how often each token string has been seen, ignoring case, in a list with a maximum size.
 * add either appends a new element with a count of 1 or increments the count of the matching
 * element. When the list grows past its limit, the element at index 0, the earliest added one
 * still present, is dropped. getHitCount and inList look tokens up without changing counts. Each
 * lookup builds a temporary TokenListElement and relies on its case-insensitive equals, scanning
 * the list linearly.
 */
package oracle.apps.fnd.wf.common;

import com.sun.java.util.collections.ArrayList;

import oracle.apps.fnd.common.VersionInfo;

/**
 * TokenList is a helper class to be used for tracking a List of tokens.
 *
 */

public class TokenList
{

  public static final String RCS_ID =
    "$Header: TokenList.java 26.1 2005/03/03 09:31:29 devthree noship $";
  public static final boolean RCS_ID_RECORD =
    VersionInfo.recordClassVersion(RCS_ID, 
                                   "oracle.apps.fnd.wf.common");

    
  // ---------------------------------------------------------------------------
  //                               Private Constants
  // ---------------------------------------------------------------------------
  private static final String CLASS_PREFIX = TokenList.class.getName() + ".";
  /**
   * Used when the constructor is given 0. The shown code only stores this value and returns it
   * from getEventThreshold.
   */
  private static final int DEFAULT_EVENT_THRESHOLD = 2;

  private static final int DEFAULT_MAX_SIZE = 1000;

  /**
   * Order matters here: the element at index 0 is the first one evicted.
   */
  private ArrayList mTokenList;
  private int       mMaxSize;
  private int       mEventThreshold;

  /**
   * Creates a list holding at most maxSize tokens; zero values select the
   * defaults.
   */
  protected TokenList(int maxSize, int eventThreshold)
  {
    setMaxSize(maxSize);
    setEventThreshold(eventThreshold);
    
    // setMaxSize must run before this line, because getMaxSize returns 0 until it has.
    mTokenList = new ArrayList(getMaxSize());
  }

  /**
   * Adds the token, or increments its hit count if it is already listed.
   *
   * @param  token
   * @return the token's hit count
   */
  protected int add(String token)
  {
    String METHOD_NAME = "add(String)";
    int hitCount = 0;
    
    // A null token throws NullPointerException here, because the element constructor lower-cases
    // it.
    TokenListElement tokenElement = new TokenListElement(token);

    //find the token in the list
    int index = mTokenList.indexOf(tokenElement);

    if (index == -1) //not in list
    {
      hitCount = tokenElement.getHitCount();
      mTokenList.add(tokenElement);

      //ensure we don't grow > mMaxSize
      int size = mTokenList.size();
      // Example with a max size of 2: add a, add b, then add c gives size 3, so a is removed and a
      // later getHitCount for a returns 0.
      if (size > mMaxSize)
      {
        // remove the oldest element
        mTokenList.remove(0);
      }
    }
    else //in list... return hit count
    {
      // Adding an existing token again does not move it, so a frequently hit token can still be
      // evicted as the oldest.
      TokenListElement listed = (TokenListElement) mTokenList.get(index);
      // The count is incremented before it is returned, so the second add of a token returns 2,
      // equal to the default event threshold.
      hitCount = listed.incrementHitCount();
    } 

    return hitCount;
}
  
  /**
   * Returns the hit count of the token, or 0 if it is not listed.
   */
  protected int getHitCount(String token)
  {
    String METHOD_NAME = "getHitCount(String)";
    
    TokenListElement tokenElement = new TokenListElement(token);

    int index = mTokenList.indexOf(tokenElement);

    if (index > -1)
    {
      TokenListElement listed = (TokenListElement) mTokenList.get(index);
      return listed.getHitCount();
    }

    return 0;  
  }
  
  protected void clear()
  {
    String METHOD_NAME = "clear()";
    
    mTokenList.clear();
  }

 /**
  * <p>Check if the parameter token is in the List without incrementing the
  * hit count.</p>
  *
  * @param token Token to check for in the list.
  * @return <code>true</code> if <code>token</code> is in List.<br />
  *         <code>false</code> if <code>token</code> is not in List. 
  */
  protected boolean inList(String token)
  {
      String METHOD_NAME = "inList(String)";
    
    TokenListElement tokenElement = new TokenListElement(token);
      
    return mTokenList.contains(tokenElement);
  }
      
  /**
   * Sets the maximum size once; 0 selects the default.
   */
  private void setMaxSize(int maxSize)
  {
    // mMaxSize is still 0 when the constructor calls this, so the value is applied on that first
    // call; any later call would have no effect.
    if (mMaxSize == 0)
    {
      if  (maxSize == 0)
      {
        mMaxSize = DEFAULT_MAX_SIZE;
      }
      else
      {
        mMaxSize = maxSize;
      }
    }
  }

  
  private int getMaxSize()
  {
    return mMaxSize;
  }
  
  /**
   * Sets the event threshold once; 0 selects the default.
   */
  private void setEventThreshold(int eventThreshold)
  {
    if (mEventThreshold == 0)
    {
      if  (eventThreshold == 0)
      {
        mEventThreshold = DEFAULT_EVENT_THRESHOLD;
      }
      else
      {
        mEventThreshold = eventThreshold;
      }
    }
  }

  protected int getEventThreshold()
  {
    return mEventThreshold;
  }

  public String toString()
  { 
    return mTokenList.toString(); 
  }

  // --------------------------------- Inner Class(es) ---------------------------------------

  /**
   * A token (stored in lower case) with its hit count.
   */
  private class TokenListElement
  {
    public final String RCS_ID = 
      "$Header: TokenList.java 26.1 2005/03/03 09:31:29 devthree noship $";
    public final boolean RCS_ID_RECORD = 
      VersionInfo.recordClassVersion(RCS_ID, 
                                     "oracle.apps.fnd.wf.common");

    private final String CLASS_PREFIX = TokenListElement.class.getName() + ".";
    private String      mToken;
    private int         mHitCount;

    TokenListElement(String token)
    {
      // Lower-casing makes Foo and FOO the same token for equals, hashCode and toString.
      mToken = token.toLowerCase(); //ensure for comparison operations
      mHitCount = 1;
    }

    String getToken()
    {
      return mToken;
    }
    
    int getHitCount()
    {
      return mHitCount;
    }

    int incrementHitCount()
    {
      return ++mHitCount;
    }
    
    /**
     * Equal to another element or a String with the same token, ignoring case.
     */
    public boolean equals(Object obj)
    {
      if (obj != null)
      {
        // A plain String is also accepted and is lower-cased before comparing, so an element
        // equals a String of the same token in any case.
        if(obj.getClass() == this.getClass() || obj.getClass() == String.class)
        {
          TokenListElement tokenListElement = null;

          if (obj instanceof String)
          {
            tokenListElement = new TokenListElement((String)obj);
          }
          else
          {
            tokenListElement = (TokenListElement)obj;
          }
          
          return this.mToken.equals(tokenListElement.getToken());
        }
      }

      return false;
    }
    
    public int hashCode()
    {
      // This is consistent with equals, since both use the lower-cased token.
      return this.mToken.hashCode();
    }
    
    public String toString()
    {
      return "{" + mToken + ", " + mHitCount + "}"; 
    }
  }
}
