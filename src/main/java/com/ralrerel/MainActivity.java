package com.ralrerel;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.WindowManager;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(null);
    // keep screen on
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // 避免系统字体大小影响界面
    if (newConfig.fontScale != 1) {
      getResources();
    }
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public Resources getResources() {
    Resources resources = super.getResources();

    if (resources != null) {
      // 避免系统字体大小影响界面
      Configuration config = resources.getConfiguration();
      if (config.fontScale != 1) {
        config.fontScale = 1;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
      }
    }

    return resources;
  }

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "mapp";
  }
}
