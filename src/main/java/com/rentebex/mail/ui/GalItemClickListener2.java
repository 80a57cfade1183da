/*
 * Opens the detail screen for a tapped directory list item and passes its row id as the ItemId
 * extra.
 */
package com.rentebex.mail.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class GalItemClickListener2 implements AdapterView.OnItemClickListener {
    final Gal gal;

    GalItemClickListener2(Gal g) {
        this.gal = g;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // Rows whose adapter id is -1 open nothing.
        if (l != -1) {
            Intent intent = new Intent(this.gal, GalDetailActivity.class);
            intent.putExtra("ItemId", l);
            this.gal.startActivity(intent);
        }
    }
}
