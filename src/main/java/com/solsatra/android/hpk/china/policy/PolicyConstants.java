/*
 * Groups fixed names and one integer version value for policy code, all as static final constants.
 */
package com.solsatra.android.hpk.china.policy;

public class PolicyConstants {
    public static final String policyVersionName = "policy_version";
    /**
     * An int held beside policyVersionName, the string name it goes with.
     */
    public static final int policyVersionValue = 1;


    public static final String agreedPolicyStr = "agree_result";

    public static final String shareRefFileName = "policy_ref";
}
