/*
 * A shared factory made on first use; each getFragment call builds a new EmotiomComplateFragment
 * carrying the type in its arguments.
 */
package com.draroren.loulilouwai.ui.emotionkeyboardview;

import android.os.Bundle;

import com.draroren.loulilouwai.ui.view.BaseFragment;

/**
 * Makes the page of one emotion set; the type is passed as EMOTION_MAP_TYPE.
 */
public class EmotionFragmentFactory {
    private static EmotionFragmentFactory instance;

    /**
     * Synchronized so two first callers cannot both create an instance.
     */
    public static synchronized EmotionFragmentFactory getSingleFactoryInstance() {
        if (instance == null) instance = new EmotionFragmentFactory();
        return instance;
    }

    public BaseFragment getFragment(int emotionType) {
        Bundle bundle = new Bundle();
        bundle.putInt("EMOTION_MAP_TYPE", emotionType);
        EmotiomComplateFragment fragment = new EmotiomComplateFragment();
        // Arguments are kept when the system recreates the fragment.
        fragment.setArguments(bundle);
        return fragment;
    }
}
