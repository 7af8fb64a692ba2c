/*
 * Gives design-time element DAOs shared helpers: copying access levels, description and display
 * name from a result set row onto an element, holding a source string, and checking stored-call
 * results. Subclasses must implement the protected loadChildren. checkFault turns a null or
 * nonzero numeric result into a WorkflowException.
 */
package oracle.apps.fnd.wf.design.loader.db;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.BaseComponent;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;
import oracle.apps.fnd.wf.design.AccessController;
import oracle.apps.fnd.wf.design.AttributeValue;
import oracle.apps.fnd.wf.design.DesignBaseComponent;
import oracle.apps.fnd.wf.design.LookupCode;
import oracle.apps.fnd.wf.design.ProcessActivity;
import oracle.apps.fnd.wf.design.Transition;
import oracle.apps.fnd.wf.engine.dao.AbstractEngineDao;

/**
 * <p> Abstract class to centralize methods applicable to any 
 * design time element DAO
 *
 * <p>
 * 
 */
abstract class DesignElementDao 
extends AbstractEngineDao 
{


  // ********************************************************************
  // Protected methods
  // ********************************************************************
  protected void assignAttribute(ResultSet rs,
                                 DesignBaseComponent pElement)
  throws SQLException {
     // Creates and attaches an AccessController when the element has none, so the level setters
     // below always have a target.
     AccessController ac = pElement.getAccessController();
     if (ac == null) {
        ac = new AccessController();
        pElement.addChild(ac);
     }
     ac.setCustomLevel(rs.getString("CUSTOM_LEVEL"));
     ac.setProtectLevel(rs.getString("PROTECT_LEVEL"));
     // Only the description and display-name reads are guarded. A SQLException here is printed and
     // not rethrown, so the access levels stay set. Failures reading CUSTOM_LEVEL or PROTECT_LEVEL
     // reach the caller.
     try {
        // ProcessActivity, Transition and AttributeValue never read DESCRIPTION or DISPLAY_NAME;
        // both get a single space. LookupCode reads DESCRIPTION only.
        if (pElement instanceof ProcessActivity || pElement instanceof Transition
            || pElement instanceof AttributeValue) {
            pElement.setDescription(" ");
            pElement.setDisplayName(" ");
        } else {
          pElement.setDescription(rs.getString("DESCRIPTION"));
          if (pElement instanceof LookupCode)
            pElement.setDisplayName(" ");
          else
            pElement.setDisplayName(rs.getString("DISPLAY_NAME"));
        }
     } catch (SQLException sqlE) {
         sqlE.printStackTrace();
     }
  }


  /**
   * Constructor
   */
  DesignElementDao() {
  }

  /**
   * pCtx is ignored. The result is "Java" unless setSource was called.
   */
  protected String getSource(WorkflowContext pCtx) {
     return mSource;
  }

  public void setSource(String pSource) {
     mSource = pSource;
  }

  protected abstract void loadChildren(WorkflowContext pCtx)
  throws WorkflowException;


  /**
   * A null result fails. A BigDecimal fails when its intValue is nonzero, and it is also added as
   * the RETURN CODE token. For example, 0 passes and 1 throws, and 0.5 truncates to 0 and passes.
   * Results of any other type pass.
   */
  protected void checkFault(WorkflowContext pCtx,
                            BaseComponent source,
                            Object result)
  throws WorkflowException {
      if (result == null) {
        HashMap tokens = new HashMap();
        tokens.put("NAME", source.getFullName());
        throw new WorkflowException(
              pCtx,
              source,
              "WF_DAO_LOAD_FAILED",
              tokens);
      }
      if (result instanceof BigDecimal &&
          ((BigDecimal)result).intValue() != 0) {
        HashMap tokens = new HashMap();
        tokens.put("NAME", source.getFullName());
        tokens.put("RETURN CODE", result);
        throw new WorkflowException(
              pCtx,
              source,
              "WF_DAO_LOAD_FAILED",
              tokens);
      }
  }

  // ********************************************************************
  // Members 
  // ********************************************************************
  String mSource = "Java";


  /**
   * RCS_ID_RECORDED is computed when the class is initialized, and this registers RCS_ID with
   * VersionInfo.
   */
  public static final String RCS_ID = "$Header: DesignElementDao.java 26.2 2005/03/31 01:37:40 jdoe noship $";
  public static final boolean RCS_ID_RECORDED =
                                      VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.engine.loader.db");

}
