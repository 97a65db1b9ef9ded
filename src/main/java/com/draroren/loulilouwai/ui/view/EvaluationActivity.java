/*
 * Hosts EvaluationFragment, handing it this activity so the fragment can read the intent's repair
 * id and set the result.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class EvaluationActivity extends BaseActivity{

    private EvaluationFragment evaluationFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        evaluationFragment=new EvaluationFragment(this);
        switchContent(evaluationFragment);
    }

}
