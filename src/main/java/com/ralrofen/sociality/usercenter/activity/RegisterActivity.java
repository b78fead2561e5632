/*
 * Hosts the register steps in one container and advances through them as each step reports it is
 * done.
 */
package com.ralrofen.sociality.usercenter.activity;

import android.support.v4.app.Fragment;

import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.usercenter.R;
import com.ralrofen.sociality.usercenter.callback.RegisterCallback;
import com.ralrofen.sociality.usercenter.fragment.RegisterFirstFragment;
import com.ralrofen.sociality.usercenter.fragment.RegisterSecondFragment;
import com.ralrofen.sociality.usercenter.fragment.RegisterThirdFragment;

/**
 * Sign-up page hosting the three register steps. A finished step reports through onCallback and
 * the next step is pushed on the back stack, so back returns to the previous step. The third step
 * registers and opens the main page itself.
 */
@BindLayoutById(layoutId = "activity_register")
public class RegisterActivity extends ToolbarActivity implements RegisterCallback {

    @Override
    protected void initTopBar() {
        mToolbar.setTitle(R.string.Sign_up);
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
    }

    @Override
    protected void initUI() {
        // After a re-creation the fragment manager has restored the steps already.
        if (getSupportFragmentManager().findFragmentById(R.id.register_container) == null) {
            // The first step is added without a back-stack entry, so back from it leaves the
            // activity rather than showing an empty container.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.register_container, new RegisterFirstFragment())
                    .commit();
        }
    }

    /**
     * @param step 0 = first step done, 1 = second step done
     */
    @Override
    public void onCallback(int step) {
        // Any step value other than 0 opens the third step, e.g. 1 gives RegisterThirdFragment,
        // and so would 2.
        Fragment next = step == 0 ? new RegisterSecondFragment() : new RegisterThirdFragment();
        // replace removes the current step's view, and addToBackStack(null) lets back undo the
        // replace and restore that step.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.register_container, next)
                .addToBackStack(null)
                .commit();
    }
}
