/*
 * Callback that merges the entries it receives into a caller-supplied map, stores that map as JSON
 * under "deeplinkAttribution" while the context is still reachable, then passes the map to
 * access$7700. On failure it stores the unmerged map and forwards the error message, but only when
 * AppsFlyerLibCore.г is non-null.
 */
package com.appsflyer;

import android.content.Context;

import com.appsflyer.internal.aa;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLibCore$9
  implements aa.a
{
  private Map attributionData;
  /**
   * When the referenced context has been collected, saving is skipped silently.
   */
  private WeakReference contextRef;

  AppsFlyerLibCore$9(Map attributionData, WeakReference contextRef)
  {
    this.attributionData = attributionData;
    this.contextRef = contextRef;
  }
  
  @Override
  public final void ı(String errorMessage)
  {
    // With a null г, the failure path does nothing, not even the save.
    if (AppsFlyerLibCore.г != null)
    {
      saveDeeplinkAttribution(attributionData);
      AFLogger.afDebugLog("Calling onAttributionFailure with:\n" + errorMessage);
      AppsFlyerLibCore.г.onAttributionFailure(errorMessage);
    }
  }
  
  @Override
  public final void ɩ(Map<String, String> map)
  {
    Iterator<String> iterator = map.keySet().iterator();
    while (iterator.hasNext())
    {
      String key = iterator.next();
      // Keys already present are overwritten, and the map passed to the constructor is changed in
      // place.
      attributionData.put(key, map.get(key));
    }
    // The save happens before access$7700 receives the merged map.
    saveDeeplinkAttribution(attributionData);
    AppsFlyerLibCore.access$7700(attributionData);
  }
  
  // Stores the attribution data as JSON if the context is still alive.
  private void saveDeeplinkAttribution(Map<String, String> map)
  {
    if (contextRef.get() != null)
    {
      String json = new JSONObject(map).toString();
      AppsFlyerLibCore.access$8200((Context)contextRef.get(), "deeplinkAttribution", json);
    }
  }
}
