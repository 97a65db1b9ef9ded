/*
 * Returns the tapped friend to the caller. The friend is put in a bundle under "at_user" and set
 * as the activity result with code 2017, then the host activity finishes.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class AtUserItemClickListener implements AdapterView.OnItemClickListener {
    final PublishAtListFragment fragment;
    AtUserItemClickListener(PublishAtListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this.fragment.hostActivity, PublishPostActivity.class);
        Bundle bundle = new Bundle();
        // The friend is looked up by row id rather than position, so ids must match list indexes,
        // and the entry must be Serializable or the cast throws.
        bundle.putSerializable("at_user", (Serializable) this.fragment.friends.get((int) id));
        intent.putExtras(bundle);
        this.fragment.hostActivity.setResult(2017, intent);
        this.fragment.hostActivity.finish();
    }
}
