/*
 * Builds one consent page from an index: newInstance stores it in the fragment arguments,
 * onCreateView reads it back to fill the title and text from two string arrays, and either button
 * reports through answer.
 */
package com.solsatra.android.hpk.china.policy.PrivacyPolicy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solsatra.android.ANMP.GloftDLCN.vivo.R;
import com.solsatra.android.hpk.china.policy.PolicyConstants;

/**
 * One page of the policy, chosen by its position: its title, its text, and the agree and
 * disagree buttons, whose answer goes to the activity as an ArgeementListener.
 */
public class FragmentContent extends Fragment {
    private static final String POSITION = "position";

    public static FragmentContent newInstance(int position) {
        FragmentContent page = new FragmentContent();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        // Arguments, unlike constructor parameters, are restored when the system recreates the
        // fragment, so the index survives.
        page.setArguments(args);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An index at or past either array's length throws ArrayIndexOutOfBoundsException.
        int position = requireArguments().getInt(POSITION);
        View page = inflater.inflate(R.layout.hpk_policy_page, container, false);
        ((TextView) page.findViewById(R.id.hpk_policy_title)).setText(getResources().getStringArray(R.array.hpk_policy_titles)[position]);
        ((TextView) page.findViewById(R.id.hpk_policy_text)).setText(getResources().getStringArray(R.array.hpk_policy_texts)[position]);
        page.findViewById(R.id.hpk_policy_agree).setOnClickListener(v -> answer(true));
        page.findViewById(R.id.hpk_policy_refuse).setOnClickListener(v -> answer(false));
        return page;
    }

    /**
     * The host activity must implement ArgeementListener, or the cast throws ClassCastException;
     * the version sent is always PolicyConstants.policyVersionValue as text.
     */
    private void answer(boolean agreed) {
        ((ArgeementListener) requireActivity()).onAgreementResult(agreed, String.valueOf(PolicyConstants.policyVersionValue));
    }
}
