/*
 * Base for the app's activities. onCreate keeps the screen on, registers the activity with
 * AppManager, creates one LoadingDialog and then calls the subclass hook onPostCreate().
 * Subclasses therefore do their setup there instead of overriding onCreate. The class also adds
 * two options menu items, starts the login screen for a result and closes itself through
 * AppManager.
 */
package com.cydarex.qklive;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.cydarex.qklive.custom.LoadingDialog;
import com.cydarex.qklive.evenbus.CydarexEvent;
import com.cydarex.qklive.ui.login.PriLoginT2Main;

import org.droidparts.activity.FragmentActivity;
import org.droidparts.annotation.bus.ReceiveEvents;

public abstract class BaseActivity extends FragmentActivity implements
        View.OnClickListener
{
    protected LoadingDialog loadingDialog;
    private final int COUNT_START = 0;


    public LoadingDialog getLoadingDialog()
    {
        return loadingDialog;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppManager.getInstance().addActivity(this);
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);
        // Runs after loadingDialog has been created, so subclasses can call getLoadingDialog()
        // from the hook.
        onPostCreate();
    }

    public View getRootView()
    {
        return findViewById(android.R.id.content).getRootView();
    }

    /**
     * Receives the named keepalive event from the droidparts event bus.
     */
    @ReceiveEvents(name = "UserService.EVT_USER_KEEPLIVE")
    protected void onKeepAlive(String eventName, Object eventData)
    {

        // Event data that is not a CydarexEvent throws ClassCastException here.
        CydarexEvent event = (CydarexEvent) eventData;

    }

    protected abstract void onPostCreate();


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The item ids 0 and 1 are the values the switch in onMenuItemSelected tests.
        menu.add(0, 0, 2, "exit");
        menu.add(0, 1, 2, "about");
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onMenuItemSelected(int id_FAB, MenuItem item)
    {
        switch (item.getItemId())
        {
            case 0:
                break;
            case 1:
                break;
        }
        return super.onMenuItemSelected(id_FAB, item);


    }

    public void goLogin()
    {
        Intent intent = new Intent(BaseActivity.this, PriLoginT2Main.class);
        intent.putExtra("isForResult", true);
        // The login result comes back to onActivityResult under request code 272.
        this.startActivityForResult(intent,
                272);
    }

    public void close()
    {
        // Goes through the same AppManager that onCreate registered the activity with.
        AppManager.getInstance().finishActivity(BaseActivity.this);
    }

}
