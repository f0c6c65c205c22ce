/*
 * Runnable that adds NEW_TASK to the stored intent and starts it, ignoring failures. context and
 * intent must be set before run is called.
 */
package com.ralrazo.UI.Accessibility.common;

import android.content.Context;
import android.content.Intent;

final class SilentStartTask
  implements Runnable
{
  Context context;
  Intent intent;

  @Override
  public void run()
  {
    this.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    AdaptationPackageUtil.startActivitySilently(this.context, this.intent);
  }
}
