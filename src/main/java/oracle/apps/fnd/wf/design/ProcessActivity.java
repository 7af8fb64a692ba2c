package oracle.apps.fnd.wf.design;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.Vector;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.Correlation;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;
import oracle.apps.fnd.wf.common.WorkflowRuntimeException;

/**
 * Represents an <code>Activity</code> within the scope or context of its parent
 * <code>Process</code>.
 *
 */
public class ProcessActivity extends DesignBaseComponent
{
   // ------------------------------- S t a t i c ------------------------------
   /**
    * The unique identifier of this version of the ProcessActivity class
    */
   public static final String RCS_ID="$Header: ProcessActivity.java 26.2 2005/04/06 03:36:30 wfdev noship $";
   /**
    * Runs once when the class is initialised and registers RCS_ID under this package.
    */
   public static final boolean RCS_ID_RECORDED =
      VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.design");

   // ---------------------------- I n s t a n c e  -----------------------------
   // ------------------------------ Attributes/State ----------------------------

   /**
    * The ID of the instance of this node in a process. This ID is not the same
    * as the "name".
    */
   private long mInstanceID = 0;

   /**
    * The label associated with the ID. If this is not set, the ID is used
    * in its place.
    */
   private String mInstanceLabel;

   /**
    * Default result of this node.
    */
   private String mDefaultResult;

   /**
    * Name of the icon of this node.
    */
   private String mIconName;

   /** Geometry of the icon */
   private String mIconGeometry;

   /**
    * The {@link Activity} bound to this node for the latest version.
    */
   private Activity mActivity;

   /**
    * Type of this node.
    */
   private String mNodeType;

   /**
    * Timeout type.
    */
   private String mTimeOutType;

   /**
    * Timeout value.
    */
   private String mTimeOutValue;

   /**
    * Priority type.
    */
   private String mPriorityType;

   /**
    * Priority value.
    */
   private String mPriorityValue;

   /**
    * This identifies all versions of an <code>Activity</code> bound to this
    * node.
    */
   private ArrayList mActivities = new ArrayList();

   /** The item type String of the activity represented by the node */
   private String mActivityItemType;

   /** The name of the activity represented by the node */
   private String mActivityName;

   /**
    * Starts as "CONSTANT". setPerformerNameType can replace it with any string, including null.
    */
   private String mPerformerNameType="CONSTANT";


   /**
    * Directly hold the name of the performer of an activity for a particular
    * Node of the process.
    */
   private String mPerformerName;

   /**
    * Type of the activity bound to this node.
    */
   private transient String mActivityType;

   // -------------------------------- M e t h o d s -----------------------------
   /**
    * Constructor method.
    */
   public ProcessActivity()
   {      super();   }

   /**
    * The id given here is also the node's name, because getName and setName both go through the
    * id.
    */
   public ProcessActivity(String id)
   {
      super(id);
   }

   /**
    * The cached current activity and the version list start with the same object, so later lookups
    * for its version are answered from the list. A null activity is stored and added to the list
    * as given.
    */
   public ProcessActivity(Activity activity)
   {
      super();
      mActivity = activity;
      mActivities.add(mActivity);
   }

   /**
    * This method returns the identifying name of the <code>ProcessActivity</code>
    * which is the same as the ID.
    * @return    the name of this <code>ProcessActivity</code>.
    */
   public String getName()
   {
      // Name and id are one value, so renaming a node changes its id.
      return(getId());
   }

   /**
    * This method sets the identifying name of the <code>ProcessActivity</code>
    * which is the same as the ID.
    * @param     pActivityName the name of this <code>ProcessActivity</code>.
    */
   public void setName(String pActivityName)
   {
      setId(pActivityName);
   }

   /**
    * This method returns the <code>Activity</code> that is represented by this
    * node for the current version.  Use
    * {@link #getActivityByDate(Calendar)} to get the version by date.
    * @return    the <code>Activity</code> represented by this node.
    * @throws    IllegalStateException if the activity is not defined properly.
    */
   public Activity getActivity()
   {
       // The current version is resolved on the first call and then kept. Later calls return the
       // cached object even if newer versions have been loaded.
       if (mActivity == null)
       {
          // This call can itself throw WorkflowRuntimeException when the item type or the parent
          // process cannot be found.
          mActivity = getActivity(Version.currentVersion());

          // mActivityType is part of the message because it decides which item type lookup was
          // used.
          if (mActivity == null)
          {
              throw new IllegalStateException(
                   "Activity.NotDefined[" + getName()
                   + ":" + mActivityType
                   + "]");
          }
       }
       return(mActivity);
   }


   /**
    * This method sets the <code>Activity</code> that is represented by this
    * node.
    * @param     pActivity the <code>Activity</code> to be represented
    *            by this node.
    */
   private void setActivity(Activity pActivity)
   {
      mActivity = pActivity;
   }

   /**
    * This method returns the node type.
    * @return    the <code>String</code> node type for this
    *            <code>ProcessActivity</code>
    */
   public String getNodeType()
   {
      return(mNodeType);
   }

   /**
    * This method sets the node type.
    * @param     pNodeType the <code>String</code> node type for this
    *            <code>ProcessActivity</code> to be represented by this node.
    */
   public void setNodeType(String pNodeType)
   {
      mNodeType = pNodeType;
   }

   /**
    * This method returns the default result for this node.
    *
    * @return    the <code>String</code> default result for this
    *            <code>ProcessActivity</code>
    */
   public String getDefaultResult()
   {
      return(mDefaultResult);
   }

   /**
    * This method sets the default result.
    *
    * @param     pDefaultResult the <code>String</code> default result for
    * this <code>ProcessActivity</code> .

    */
   public void setDefaultResult(String pDefaultResult)
   {
      mDefaultResult = pDefaultResult;
   }

   /**
    * This method returns the comment that the user associated with this node.
    * @return    the <code>String</code> comment associated with this
    *            <code>ProcessActivity</code>
    */
   public String getComment()
   {
      return(getDescription());
   }

   /**
    * This method sets the comment that the user associated with this node.
    * @param     pComment the <code>String</code> comment to be associated with
    *            this node.
    */
   public void setComment(String pComment)
   {
      setDescription(pComment);
   }

   /**
    * This method returns the node's Timeout Type.
    * @return    the Timeout Type associated with this
    *            <code>ProcessActivity</code>
    */
   public String getTimeOutType()
   {
      return(mTimeOutType);
   }

   /**
    * This method sets the node's Timeout Type.
    * @param     pTimeOutType node's timeout value type.
    */
   public void setTimeOutType(String pTimeOutType)
   {
      mTimeOutType = pTimeOutType;
   }

   /**
    * This method returns the node's Timeout Value.
    * @return    the Timeout Value associated with this
    *            <code>ProcessActivity</code>
    */
   public String getTimeOutValue()
   {
      return(mTimeOutValue);
   }

   /**
    * This method sets the node's Timeout Value.
    * @param     pTimeOutValue node's timeout value.
    */
   public void setTimeOutValue(String pTimeOutValue)
   {
      mTimeOutValue = pTimeOutValue;
   }
    /**
    * This method returns the node's Priority Type.
    * @return    the Priority Type associated with this
    *            <code>ProcessActivity</code>
    */
   public String getPriorityType()
   {    return(mPriorityType); }

   public void setPriorityType(String pPriorityType)
   {    mPriorityType = pPriorityType; }

   public String getPriorityValue()
   {    return(mPriorityValue); }
   public void setPriorityValue(String pPriorityValue)
   {    mPriorityValue = pPriorityValue; }
   public String getItemType()
   {    return(mActivityItemType); }
   public void setItemType(String pItemType)
   {    mActivityItemType = pItemType; }

   public String getIconName()
   {
      // The icon falls back to the bound activity's icon only when an activity is already cached;
      // this does not trigger resolution. The fallback is stored, so later changes to the
      // activity's icon are not seen here.
      if ( (mIconName == null || "".equals(mIconName)) && mActivity != null)
      {
        mIconName = mActivity.getIconName();
      }
      return(mIconName);
   }

   public void setIconName(String pIconName)
   {
      mIconName = pIconName;
   }

   public String getPerformerName()
   {
      return(mPerformerName);
   }

   public void setPerformerName(String pPerformerName)
   {
      mPerformerName = pPerformerName;
   }

  /**
   * Gets the Icon Geometry.
   */
    public String getIconGeometry()
      {
         return(mIconGeometry);
      }

    /**
   * Sets the Icon Geometry.
   */
      public void setIconGeometry(String pIconGeometry)
      {
         mIconGeometry = pIconGeometry;
      }
     public Object clone()
     {
        // The copy shares this node's Activity object, and it is added to this node's parent as a
        // side effect. Both mActivity and getParent() must be non-null. Only the activity is
        // carried over; node type, label, timeouts and transitions are not.
        ProcessActivity newNode = new ProcessActivity(mActivity);
        // The copy's id is the activity name plus one trailing space, e.g. "APPROVE" becomes
        // "APPROVE ".
        newNode.setName(mActivity.getName() + " ");
        getParent().addChild(newNode);
        return newNode;
     }



   /**
    * Resolves the referenced activity for the given version and inherits
    * the protect and custom levels of the parent where they are unset.
    * @param     pVersion the version to resolve.
    */
   public void resolveReference( Version pVersion )
   {
       // Here we attempt to resolve the referenced activity that the
       // node represents for the specified version
       getActivity(pVersion);
       // The activity is resolved before any level changes, so an activity that cannot be resolved
       // throws first. DEFAULT_LEVEL marks a level that is still unset, and such levels are taken from the
       // parent, which must be a DesignBaseComponent.
       AccessController ac = getAccessController();
       if (AccessController.DEFAULT_LEVEL.equals(ac.getProtectLevel()))
       {
         ac.setProtectLevel(
          ((DesignBaseComponent)getParent()).getAccessController().getProtectLevel());
       }
       if (AccessController.DEFAULT_LEVEL.equals(ac.getCustomLevel()))
       {
         ac.setCustomLevel(
          ((DesignBaseComponent)getParent()).getAccessController().getCustomLevel());
       }
       // Levels are inherited before this step, so the superclass step sees the inherited values.
       super.resolveReference( pVersion ); // in design base component;
   }


   /**
    * Returns bound activity for the specified version from the list of
    * activities of the {@link ProcessActivity}.
    * @param   pVersion {@link Version} of the {@link Activity} to get
    * from the list of available versions of bound {@link Activity}.
    * @return  {@link Activity} with specified version or null if the
    * version is not available in the list.
    */
   private Activity getActivityFromList(Version pVersion)
   {
      // attempt to identify the activity in the list that has a matching
      // version or has a latest version enum object to match the one requested
      java.util.Iterator iter = mActivities.iterator();

      // The first match wins, and the list is kept in insertion order.
      while(iter.hasNext())
      {
        Activity act = (Activity)iter.next();

        // Three checks run in order: the same instance, then pVersion.equals on the element's
        // version, then the element's version compared with pVersion. Only the last check runs for
        // a null pVersion, and Version.equals(null) is true for version -1, so a null request
        // matches a latest-version entry. Version.currentVersion() builds a new object on each
        // call, so the identity check alone never matches it.
        if(act.getVersion() == pVersion)
        {
           return(act);
        }
        else if (pVersion != null
         && pVersion.equals(act.getVersion()))
        {
           return(act);
        }
        else if (act.getVersion().equals(pVersion))
        {
           return(act);
        }
      }
      return null;
   }


   /**
    *  Looks in the list of activities that have been accessed to find out
    *  if we have already accessed an activity with the specified date.
    *  @param   pDate {@link Calendar} to match. An {@link Activity} matches
    *      a date if the date falls between the begin date (if not null) and the
    *      end date (if not null) of the activity.
    *  @return  <code>Activity</code> or null if not found.
    */
   private Activity getActivity(Calendar pDate)
   {
      // The current version is loaded first, so the list holds at least that entry before the date
      // scan.
      if (mActivity == null) getActivity(Version.currentVersion());

      java.util.Iterator iter = mActivities.iterator();

      while(iter.hasNext())
      {
        Activity act = (Activity)iter.next();

        // Both bounds are exclusive: a date equal to the begin date or the end date does not
        // match. A null bound is open-ended.
        if ((act.getBeginDate() == null || act.getBeginDate().before(pDate))
         && (act.getEndDate() == null || act.getEndDate().after(pDate)))
        {
           return(act);
        }
      }
      return(null);
   }


   /**
    * This method returns the <code>Activity</code> that is represented by this
    * node at the specified date.
    * @param  pDate is a {@link Calendar} used to resolve the version.
    * @return the <code>Activity</code> represented by this node.
    */
   public Activity getActivityByDate(Calendar pDate)
   {
      // An already loaded version that covers the date is used without asking the item type.
      Activity activity = getActivity(pDate);

      if (activity == null)
      {
          // not yet loaded: request it from the activity's item type
          Process myProcess = (Process)getParent();
          // The process's parent must be an ItemType. When the activity belongs to another item
          // type, that item type's parent must be a DesignStore, or the cast fails.
          ItemType myItemType = (ItemType)myProcess.getParent();
          if (!myItemType.getName().equals(mActivityItemType))
          {
             DesignStore myStore = (DesignStore)myItemType.getParent();
             myItemType = myStore.getItemType(mActivityItemType);
          }
          // This is reached when the store has no item type of that name.
          if(myItemType == null)
          {
              Map map = getErrorTokens();
              map.put("ITEM_TYPE", mActivityItemType);
              throw new WorkflowRuntimeException(getWorkflowContext(),
                 this, "WF_DESIGN_ENTITY_ERROR", map);
          }
          try
          {
             // A null result is returned as is and not cached, so the next call for the same date
             // asks the item type again.
             activity = myItemType.getActivity(getActivityName(), pDate);

             if (activity != null)
             {
                mActivities.add(activity);
             }
          }
          catch(WorkflowException ex)
          {
              // The checked exception is wrapped so callers of this public method need no throws
              // clause.
              throw new WorkflowRuntimeException(getWorkflowContext(),
                 this, "WF_DESIGN_ENTITY_ERROR", ex);
          }
       }
       return(activity);
    }


   /**
    * This method returns the <code>Activity</code> that is represented by this
    * node for the specified {@link Version}.
    * @param     pVersion the {@link Version} of the
    * <code>Activity</code> to be represented by this node.
    * @return the <code>Activity</code> represented by this node.
    */
   public Activity getActivity(Version pVersion)
   {
      // Here we attempt to retrieve the record of this activity if it is
      // already found in our internally held array list of activities
      Activity activity = getActivityFromList(pVersion);

      // A cached version is returned without checking mActivityType or the item type.
      if(activity != null)
      {
         return(activity);
      }

      // otherwise, locate it by requesting it from the item type of the
      // activity, chosen by the activity type
      if(mActivityItemType == null)
      {
         // Without an item type name there is nothing to look up.
         throw new WorkflowRuntimeException(getWorkflowContext(),
            this, "WF_DESIGN_ENTITY_ERROR", this.getErrorTokens());
      }

      Process myProcess = (Process)getParent();

      if (myProcess == null)
      {
          throw new WorkflowRuntimeException(getWorkflowContext(),
            this, "WF_DESIGN_ENTITY_ERROR", this.getErrorTokens());
      }

      // Uses the same parent-chain casts as getActivityByDate.
      ItemType myItemType = (ItemType)myProcess.getParent();
      if (!myItemType.getName().equals(mActivityItemType))
      {
          DesignStore myStore = (DesignStore)myItemType.getParent();
          myItemType = myStore.getItemType(mActivityItemType);
      }

      if(myItemType == null)
      {
          throw new WorkflowRuntimeException(getWorkflowContext(),
            this, "WF_DESIGN_ENTITY_ERROR", this.getErrorTokens());
     }

     // mActivityType is transient, so after deserialization it is null and the lookup falls to the
     // generic getActivity branch.
     if(Activity.FUNCTION_TYPE.equals(mActivityType))
     {
        activity = myItemType.getFunctionActivity(mActivityName, pVersion);
     }
     else if(Activity.PROCESS_TYPE.equals(mActivityType))
     {
        // Processes are fetched by name only; pVersion is not passed.
        activity = myItemType.getProcess(mActivityName);
     }
     else if(Activity.EVENT_TYPE.equals(mActivityType))
     {
        activity = myItemType.getEventActivity(mActivityName, pVersion);
     }
     else if(Activity.NOTIFICATION_TYPE.equals(mActivityType))
     {
        activity = myItemType.getNotification(mActivityName, pVersion);
     }
     else
     {
        activity = myItemType.getActivity(mActivityName, pVersion);
     }
     if(activity != null)
     {
        // Only a null or latest-version request replaces the cached current activity. Other
        // versions are only added to the list.
        if (pVersion == null || pVersion.isLatestVersion())
        {
            mActivity = activity;
        }
        mActivities.add(activity);
     }
     return(activity);
   }

   /**
    * This method gets the <code>Transition</code> objects of the sibling
    * nodes that lead to this node.
    *
    * @return    an Iterator of <code>Transition</code> objects whose
    *            target is this node.
    */
   public java.util.Iterator getInboundTransitions()
   {
      // Every sibling's transitions are scanned on each call, so the cost grows with nodes times
      // transitions. Siblings are chosen by this node's runtime class.
      java.util.Iterator iter = this.getParent().getChildrenByType(
         this.getClass()).iterator();
      Vector v = new Vector();
      ProcessActivity child;

      while(iter.hasNext())
      {
         child = (ProcessActivity)iter.next();

         java.util.Iterator iter1 = child.getTransitions();

         while(iter1.hasNext())
         {
            Transition transition = (Transition)iter1.next();
            // This is an identity comparison. getToNode resolves through the process, so a match
            // needs the process to return this very instance.
            if (transition.getToNode() == this)
            {
               v.add(transition);
            }
         }
      }
      // The result is a snapshot; later changes to transitions do not affect an iterator already
      // returned.
      return(v.iterator());
   }

   /**
    * This method gets the outgoing transitions of this node.
    *
    * @return    an Iterator of <code>Transition</code> objects that indicate the
    *            next <code>ProcessActivity</code> for this node.
    */
   public java.util.Iterator getTransitions()
   {
      return(getChildrenByType(Transition.class).iterator());
   }


   /**
    * This method tests whether this <code>ProcessActivity</code> is a valid
    * start node. One use of this method is to determine whether this
    * <code>ProcessActivity</code> can be run.
    * <p>
    * The implementation of this method uses the <code>NodeType</code>
    * attribute and will recognise "START" type regardless of case.
    *
    * @param    correlation the correlation to check, or null
    * @return   "true" if this node can be run, "false" if it cannot.
    */
   public boolean isAStartNode(Correlation correlation)
   {
      // A null node type is never a start node.
      if (mNodeType != null)
      {

         // A null correlation accepts any start node; otherwise the correlation decides whether
         // this start node belongs to it.
         if (mNodeType.equalsIgnoreCase("START"))
         {
           //Make Sure it is the Right start state for the correlation.
           return (correlation == null )? true : correlation.isRelatedTo(this);
         }
      }
      return(false);
   }


   /**
    * This method tests whether this <code>ProcessActivity</code> is a valid
    * end node. One use of this method is to determine whether this
    * <code>ProcessActivity</code> can be the last in the process.
    * <p>
    * The implementation of this method uses the <code>NodeType</code>
    * attribute and will recognise "End" type regardless of case.
    *
    * @return "true" if this node is an end node, "false" if it is not.
    */
   public boolean isEndNode()
   {
      return(mNodeType == null ? false : mNodeType.equalsIgnoreCase("END"));
   }

   /**
    * This method allows the <code>Process</code> to which this node belongs
    * to be determined.
    * @return    the <code>Process</code> parent of this the
    *            <code>ProcessActivity</code>
    */
   public Process getProcess()
   {
      // Throws ClassCastException if the parent is not a Process; a null parent gives null.
      return(Process)getParent();
   }

   /**
    * This method sets the activity name for this <code>ProcessActivity</code>.
    *
    * @param pActivityName the name to associate to the activity.
    */
   public void setActivityName(String pActivityName)
   {
      mActivityName = pActivityName;
   }

   /**
    * Returns the activity name of this <code>ProcessActivity</code>.
    *
    * @return the activity name of this <code>ProcessActivity</code>.
    */
   public String getActivityName()
   {
      return(mActivityName);
   }

   /**
    * Method to retrieve attribute value of ProcessActivity defined by
    * the ProcessActivity.
    *
    * @param pAttribute is attribute name
    * @return <code>AttributeValue</code> defined for this process activity
    * or null if not defined.
    */
   public AttributeValue getAttributeValue(String pAttribute)
   {
      // This is a linear scan, and the first value with the name wins if names repeat. Each
      // value's name must be non-null.
      java.util.Iterator iter = getAttributeValues();
      while(iter.hasNext())
      {
         AttributeValue av = (AttributeValue)iter.next();

         if(av.getName().equals(pAttribute))
         {
            return(av);
         }
      }
      return(null);
   }

    /**
    * Retrieve list of attribute values defined for this process activity.
    *
    * @return Iterator of <code>AttributeValue</code> objects defined for
    * this process activity.
    */
   public java.util.Iterator getAttributeValues()
   {
      return(getChildrenByType(AttributeValue.class).iterator());
   }

   /**
    * Returns the ID used to represent this instance of a process activity
    * in a process. See description of the attribute for further explanation.
    *
    * @return    long value of the instance of this
    *            <code>ProcessActivity</code>
    */
   public long getInstanceId()
   {
      return mInstanceID;
   }

   /**
    * Sets the ID used to represent this instance of a process activity
    * in a process. See description of the attribute for further explanation.
    *
    * @param     pInstanceID long value of the instance of this
    *            <code>ProcessActivity</code>
    */
   public void setInstanceId(long pInstanceID)
   {
      mInstanceID = pInstanceID;
   }

   /**
    * Sets the type of the activity bound to this node.
    */
   public void setActivityType(String pActivityType)
   {
      mActivityType = pActivityType;
   }

   public void setPerformerNameType(String pPerformerNameType)
   {
      mPerformerNameType = pPerformerNameType;
   }

   public String getPerformerNameType()
   {
      return(mPerformerNameType);
   }

   public void setInstanceLabel(String pInstanceLabel)
   {
      mInstanceLabel = pInstanceLabel;
   }

   public String getInstanceLabel()
   {
      // Only null falls back to the id. An empty label is returned as empty, unlike in toString.
      return(mInstanceLabel == null ? getId() : mInstanceLabel);
   }

   public String getDisplayName()
   {
      return(getDescription());
   }


   public void setDisplayName(String pDispName)
   {
      setDescription( pDispName );
   }


   /**
    * This method overrides the <code>DesignBaseComponent</code>
    * version to call <code>DesignBaseComponent</code> version.
    *
    * @param    pCtx the application context for tracing etc.
    */
   public void loadChildren( WorkflowContext pCtx )
      throws WorkflowException
   {
      // Pull the transitions, attribute values to be
      // included in this process node
      getChildrenByType(Transition.class);
      // Both results are discarded. The two calls run only for the effect of getChildrenByType,
      // before the superclass load.
      getChildrenByType(AttributeValue.class);

      super.loadChildren( pCtx );
   }


   public void verify(WorkflowContext pCtx,
                      boolean pStopOnFailure)
      throws WorkflowException
   {
      // With pStopOnFailure true, the first failed check throws VerificationError and the later
      // checks are skipped. With false, each failure is logged and checking continues.
      super.verify(pCtx, pStopOnFailure);

      // instance labels are limited to 30 characters
      if (getInstanceLabel().length() > 30)
      {
         // getInstanceLabel falls back to the id, so an unlabelled node is checked by its id
         // length; for example, a 31-character id fails.
         VerificationError.createVerificationError(pCtx, this,
            "WF_FIELD_LENGTH_ERROR", getFullName(),
            pStopOnFailure);
      }

      // if end node then no transitions could link off from it
      if (isEndNode())
      {// first verify that we have no transitions!
         // An end node fails if it has any outgoing transition at all.
         if (getTransitions().hasNext())
         {
            VerificationError.createVerificationError(pCtx, this,
               "WF_TRANSITION_NOT_ALLOWED", getFullName(),
               pStopOnFailure);
         }
      }

      // outgoing transitions of other nodes are not checked
      if (!getTransitions().hasNext())
      {
      }

      // a node that is not a start node must have at least
      // one transition to it.
      if (!getInboundTransitions().hasNext()
       && !isAStartNode(null))
      {
         // Start nodes are exempt. The check uses no correlation, so any START node passes.
         VerificationError.createVerificationError(pCtx, this,
            "WF_ILLEGAL_STATUS_ACCESS",
             "Not a start, yet no inbound transitions",
              pStopOnFailure);
      }
      //
      // If we have a notification activity, then verify performer name too
      //
      if (getActivity() instanceof Notification &&
          (getPerformerName() == null || getPerformerName().length()==0))
      {
         // getActivity() in the condition throws IllegalStateException when the activity cannot be
         // resolved, which ends verification whatever pStopOnFailure is. An empty performer name
         // counts as missing.
         VerificationError.createVerificationError(pCtx, this,
            "WF_PERFORMER_REQUIRED",
            getFullName(),
            pStopOnFailure);
      }
   }

   public String toString()
   {
      // An empty label falls back to the name here, whereas getInstanceLabel would return it.
      if(mInstanceLabel != null && mInstanceLabel.length() != 0)
      {
         return(mInstanceLabel);
      }
      return(getName());
   }

} // ProcessActivity
