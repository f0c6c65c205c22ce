/*
 * Builds and caches a list of process descriptors, one for each OneKeySetType other than None that
 * yields a non-null descriptor, and can filter that list for system types. loadProcessTypes must
 * run first, or getProcessTypes returns null and getSystemProcessTypes returns an empty list. The
 * list is static, so all callers share it. The class also sends a fixed server-connected
 * broadcast.
 */
package com.ralrazo.UI.Accessibility.common;

import android.content.Context;
import android.content.Intent;

import com.ralrazo.UI.Accessibility.common.action.OneKeySetProcessType;
import com.ralrazo.UI.Accessibility.common.action.OneKeySetType;

import java.util.ArrayList;

public class OneKeySetAdapter
{
  private static OneKeySetAdapter instance;
  /**
   * Null until loadProcessTypes runs; getProcessTypes hands out this shared list itself.
   */
  private static ArrayList<OneKeySetProcessType> processTypes = null;

  public static OneKeySetAdapter getInstance()
  {
    if (instance == null)
      instance = new OneKeySetAdapter();
    return instance;
  }

  public ArrayList<OneKeySetProcessType> getProcessTypes() {
    return processTypes;
  }

  /**
   * Returns a new list that is empty when nothing is loaded; null entries are skipped and the
   * context is not read.
   */
  public ArrayList<OneKeySetProcessType> getSystemProcessTypes(Context paramContext) {
    ArrayList<OneKeySetProcessType> localArrayList = new ArrayList<OneKeySetProcessType>();
    if (processTypes != null) {
      for (OneKeySetProcessType localOneKeySetProcessType : processTypes) {
        if (localOneKeySetProcessType == null) {
          continue;
        }
        if (localOneKeySetProcessType.isSystemType())
          localArrayList.add(localOneKeySetProcessType);
      }
    }
    return localArrayList;
  }

  public void loadProcessTypes(Context paramContext) {
    processTypes = buildProcessTypes(paramContext);
    if ((processTypes != null) && (processTypes.size() == 0)) {
    }
  }

  private ArrayList<OneKeySetProcessType> buildProcessTypes(Context paramContext) {
    ArrayList<OneKeySetProcessType> localArrayList = new ArrayList<OneKeySetProcessType>();
    // Iterates in enum declaration order, so the cached list keeps that order.
    for (OneKeySetType localOneKeySetType : OneKeySetType.values()) {
      if ((localOneKeySetType == null) || (localOneKeySetType == OneKeySetType.None))
        continue;
      OneKeySetProcessType localOneKeySetProcessType = localOneKeySetType.getOneKeySetProcessType(paramContext);
      if (localOneKeySetProcessType != null)
        localArrayList.add(localOneKeySetProcessType);
    }
    return localArrayList;
  }

  public static void sendServerConnectedBroadcast(Context paramContext) {
    // Sent as an implicit broadcast with no extras.
    paramContext.sendBroadcast(new Intent("OneKeySetAdapter.ACTION_SERVER_CONNECTED"));
  }
}
