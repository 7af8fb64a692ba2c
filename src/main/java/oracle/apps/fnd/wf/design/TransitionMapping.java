package oracle.apps.fnd.wf.design;

import oracle.apps.fnd.common.VersionInfo;

/**
 * Holds a mapping from a source to a target, with its mapping type and value.
 *
 */
public class TransitionMapping extends DesignBaseComponent
{
   // ------------------------------- S t a t i c ------------------------------
   /**
    * The unique identifier of this version of the TransitionMapping class
    */
   public static final String RCS_ID="$Header: TransitionMapping.java 26.0 2005/02/15 08:58:56 wfdev noship $";
   /**
    * Runs once when the class is initialised and registers RCS_ID under this package.
    */
   public static final boolean RCS_ID_RECORDED =
      VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.design");


   /**
    * All six fields are plain strings. They start as null and are stored as given, with no checks.
    */
   private String mSourceName;
   private String mSourceType;
   private String mTargetName;
   private String mTargetType;
   /**
    * How MappingValue is read depends on MappingType; this class interprets neither one.
    */
   private String mMappingType;
   private String mMappingValue;

   /**
    * This method returns the value of the 'SourceName' attribute of this
    * TransitionMapping.
    * @return    The name of the source.
    */
   public String getSourceName()
   {
      return(mSourceName);
   }

   /**
    * This method sets the 'SourceName' attribute of this
    * TransitionMapping.
    * @param     pSourceName The name of the source.
    */
   public void setSourceName(String pSourceName)
   {
      mSourceName = pSourceName;
   }

   /**
    * This method returns the value of the 'SourceType' attribute of this
    * TransitionMapping.
    * @return    The type of the source.
    */
   public String getSourceType()
   {
      return(mSourceType);
   }

   /**
    * This method sets the 'SourceType' attribute of this
    * TransitionMapping.
    * @param     pSourceType The type of the source.
    */
   public void setSourceType(String pSourceType)
   {
      mSourceType = pSourceType;
   }

   /**
    * This method returns the value of the 'TargetName' attribute of this
    * TransitionMapping.
    * @return    The name of the target.
    */
   public String getTargetName()
   {
      return(mTargetName);
   }

   /**
    * This method sets the 'TargetName' attribute of this
    * TransitionMapping.
    * @param     pTargetName The name of the target.
    */
   public void setTargetName(String pTargetName)
   {
      mTargetName = pTargetName;
   }

   /**
    * This method returns the value of the 'TargetType' attribute of this
    * TransitionMapping.
    * @return    The type of the target.
    */
   public String getTargetType()
   {
      return(mTargetType);
   }

   /**
    * This method sets the 'TargetType' attribute of this
    * TransitionMapping.
    * @param     pTargetType The type of the target.
    */
   public void setTargetType(String pTargetType)
   {
      mTargetType = pTargetType;
   }

   /**
    * This method returns the value of the 'MappingType' attribute of this
    * TransitionMapping.
    * @return    The type of what mapping is specified in the MappingValue.
    */
   public String getMappingType()
   {
      return(mMappingType);
   }

   /**
    * This method sets the 'MappingType' attribute of this
    * TransitionMapping.
    * @param     pMappingType The type of what is specified in the MappingValue.
    */
   public void setMappingType(String pMappingType)
   {
      mMappingType = pMappingType;
   }

   /**
    * This method returns the value of the 'MappingValue' attribute of this
    * TransitionMapping.
    * @return    The value describing the actual mapping, based on MappingType.
    */
   public String getMappingValue()
   {
      return(mMappingValue);
   }

   /**
    * This method sets the 'MappingValue' attribute of this
    * TransitionMapping.
    * @param     pMappingValue The value describing the actual mapping, based on
    *            MappingType.
    */
   public void setMappingValue(String pMappingValue)
   {
      // The value is stored as given and is not checked against MappingType.
      mMappingValue = pMappingValue;
   }

   // ---------------------------------------------------------------------------

} // TransitionMapping
