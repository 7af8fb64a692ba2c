package oracle.apps.fnd.wf.design;

import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;

/**
 * A <code>Transition</code> is used to link from one
 * <code>ProcessActivity</code> to another on the basis of the <b>result</b>
 * of a processing activity.
 * There can be more than one transition from a node, and specifically there
 * can be more than one transition from a single node that has the same result
 * attribute.
 *
 */
public class Transition extends DesignBaseComponent
{
   public static final String RCS_ID="$Header: Transition.java 26.1 2005/03/31 01:37:19 wfdev noship $";

   /**
    * Compared case-insensitively in isAnyTransition, so "#any" also counts.
    */
   public static final String ANY_RESULT = "#ANY";
   /**
    * Compared exactly in isDefaultTransition, and a null result code is never the default.
    */
   public static final String DEFAULT_RESULT = "*";

   private ProcessActivity mToNode;

   private String mToNodeName;
   private String mToNodeId;
   private String mActivityResultCode;
   private String mGeometry;

   public String getToNodeName()
   {
      return mToNodeName;
   }

   public void setToNodeName(String pToNodeName)
   {
      mToNodeName = pToNodeName;
   }

   public String getGeometry()
   {
      return mGeometry;
   }

   public void setGeometry(String pGeometry)
   {
      mGeometry = pGeometry;
   }

   /**
    * This method returns the result value which will cause this transition
    * to be taken by the workflow engine.
    * @return String representing the result code (not really a code)
    */
   public String getActivityResultCode()
   {
      return(mActivityResultCode);
   }

   /**
    * This method sets the result value which will cause this transition
    * to be taken by the workflow engine.
    *
    * @param     pActivityResultCode String representing the result code
    * (not really a code)
    */
   public void setActivityResultCode(String pActivityResultCode)
   {
      mActivityResultCode = pActivityResultCode;
   }

   /**
    * This method calculates if this is the default transition or not
    */
   public boolean isDefaultTransition()
   {
      return(DEFAULT_RESULT.equals(mActivityResultCode));
   }

   /**
    * This method calculates if this transition is taken for any result
    */
   public boolean isAnyTransition()
   {
      return(ANY_RESULT.equalsIgnoreCase(mActivityResultCode));
   }

   /**
    * This method gets the {@link ProcessActivity} that will be executed
    * by this transition.
    * @return a {@link ProcessActivity} that will be executed when this
    *          transition is completed.
    */
   public ProcessActivity getToNode()
   {
      // The parent must be a ProcessActivity that has a Process. The target is resolved on every
      // call and nothing is cached.
      Process process = ((ProcessActivity)getParent()).getProcess();
      // The id takes precedence. The name is used only when no id is set, and it is matched
      // against instance labels. With neither set, the result is null.
      if (mToNodeId != null)
      {
         return process.getProcessActivityById(mToNodeId);
      }
      else if (mToNodeName != null)
      {
         return process.getProcessActivityByLabel(mToNodeName);
      }
      return null;
   }

   /**
    * This method sets the node ID of the target node of the transition.
    * @param pToNodeId the ID identifying the target node.
    */
   public void setToNodeId(String pToNodeId)
   {
      mToNodeId = pToNodeId;
   }

   /**
    * This method gets the node ID of the target node of the transition.
    * @return the ID identifying the target node.
    */
   public String getToNodeId()
   {
      return(mToNodeId);
   }



   public void verify(WorkflowContext pCtx,
                      boolean pStopOnFailure)
      throws WorkflowException
   {
      super.verify(pCtx, pStopOnFailure);

      // verify we have a To ProcessActivity id
      if (mToNodeId == null
       || mToNodeId.length() == 0)
      {
         // Only the id is required here, so a transition with a name but no id still fails.
         VerificationError.createVerificationError(pCtx, this,
            "WF_NEXT_NODE_NOTFOUND", getFullName(),
            pStopOnFailure);
      }
      //
      // verify that we have geometry points set
      //
      if (mGeometry == null
       || mGeometry.length() == 0)
      {
         // Every transition must have geometry; an empty string counts as missing.
         VerificationError.createVerificationError(pCtx, this,
            "WF_ATTRIBUTE_REQUIRED", "geometry",
            pStopOnFailure);
      }
   }

   /**
    * Inherits the protect and custom levels of the parent where they are
    * unset, then resolves the reference.
    * @param     pVersion the version to resolve.
    */
   public void resolveReference( Version pVersion )
   {
       AccessController ac = getAccessController();
       // DEFAULT_LEVEL marks an unset level, which is inherited from the parent before the superclass
       // step. Unlike ProcessActivity, no activity is resolved first.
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
       super.resolveReference( pVersion ); // in design base component;
   }

}
