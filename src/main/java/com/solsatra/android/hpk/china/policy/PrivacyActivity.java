package com.solsatra.android.hpk.china.policy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.solsatra.android.ANMP.GloftDLCN.vivo.R;
import com.solsatra.android.hpk.china.policy.PrivacyPolicy.ArgeementListener;
import com.solsatra.android.hpk.china.policy.PrivacyPolicy.PagerAdapter;

/**
 * The consent screen: the policy's pages, each with agree and disagree. It answers RESULT_OK with
 * the boolean extra "result". A player who agreed to the current policy version is not asked
 * again: the screen answers true at once.
 */
public class PrivacyActivity extends FragmentActivity implements ArgeementListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences(PolicyConstants.shareRefFileName, MODE_PRIVATE);
        if (prefs.getBoolean(PolicyConstants.agreedPolicyStr, false)
                && prefs.getInt(PolicyConstants.policyVersionName, 0) >= PolicyConstants.policyVersionValue) {
            answer(true);
            return;
        }
        // The pages live in a fragment holding the pager; the adapter is set once its view exists.
        Fragment pages = new Fragment(R.layout.hpk_policy_pager);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (f == pages) {
                    ((ViewPager2) v.findViewById(R.id.hpk_policy_pages)).setAdapter(new PagerAdapter(pages));
                }
            }
        }, false);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, pages).commit();
    }

    /** The screen ends only with the player's answer, so back is ignored. */
    @Override
    public void onBackPressed() {
    }

    /** data is the policy version the player answered. */
    @Override
    public void onAgreementResult(boolean result, String data) {
        if (result) {
            getSharedPreferences(PolicyConstants.shareRefFileName, MODE_PRIVATE).edit()
                    .putInt(PolicyConstants.policyVersionName, Integer.parseInt(data))
                    .putBoolean(PolicyConstants.agreedPolicyStr, true)
                    .apply();
        }
        answer(result);
    }

    private void answer(boolean result) {
        setResult(RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }
}
