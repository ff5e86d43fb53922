/*
 * Fragment base that logs onActivityCreated under the subclass's class name. It then calls
 * onPostActivityCreated(), an empty hook that subclasses override to set up once the host activity
 * exists.
 */
package com.cydarex.qklive;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import org.droidparts.fragment.Fragment;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(getClass().getName(), "onActivityCreated()");
        onPostActivityCreated();
    }

    protected void onPostActivityCreated() {
    }


}
