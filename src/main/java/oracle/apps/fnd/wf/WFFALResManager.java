package oracle.apps.fnd.wf;

import oracle.apps.fnd.common.ResObject;
import oracle.apps.fnd.common.VersionInfo;

/**
* Used to manage workflow access to file stored in File Attachment Library
* This class caches the results so that we don't have multiple sql roundtrips
**/

public class WFFALResManager extends WFResourceManager
{
    public static final String RCS_ID = "$Header: WFFALResManager.java 26.0 2001/05/10 12:41:18 dev05 ship $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf");

    public WFFALResManager(WFContext ctx)
    {
      super(ctx);
    }

    /**
     * Returns the cached object when present; on a miss it goes to the database.
     */
    public ResObject getResource(String resType, String resName)
    {
      // The key is the type followed directly by the name, with no separator. A null entry counts
      // as a miss.
      ResObject result = (ResObject)wCache.get(resType + resName);
      if (result != null)
      {
        return result;
      }
      else
      {
        return queryResourceFromDB(resType, resName);
      }
    }
 }
