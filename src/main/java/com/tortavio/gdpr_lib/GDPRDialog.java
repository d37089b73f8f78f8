/*
 * Builds the consent list from the offer flags kept in the fragment arguments. It tracks the ticks
 * by choice rather than by list position. On confirm it hands all three choices to
 * GDPRManager.choose, which stores them and tells the listener. Cancelling never calls choose, so
 * nothing is stored.
 */
package com.tortavio.gdpr_lib;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.tortavio.chickenpiano.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The consent dialog: one unticked box for each choice offered, and a button that stores the
 * choice and reports it through GDPRManager.
 */
public class GDPRDialog extends DialogFragment {

    static final String TAG = "gdpr_dialog";
    private static final String ARG_OFFERS = "offers";
    private static final int[] LABELS = {
            R.string.gdpr_analytics, R.string.gdpr_crash_reports, R.string.gdpr_personalized_ads};

    /**
     * The flags go into the arguments bundle rather than fields, so a recreated fragment rebuilds
     * the same list.
     */
    static GDPRDialog newInstance(boolean offerAnalytics, boolean offerCrashlytics,
                                  boolean offerPersonalizedAds, boolean cancelable) {
        Bundle arguments = new Bundle();
        arguments.putBooleanArray(ARG_OFFERS,
                new boolean[]{offerAnalytics, offerCrashlytics, offerPersonalizedAds});
        GDPRDialog dialog = new GDPRDialog();
        dialog.setArguments(arguments);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean[] offers = requireArguments().getBooleanArray(ARG_OFFERS);
        // which item of the list stands for which choice (0 analytics, 1 crash reports, 2 ads)
        final List<Integer> offered = new ArrayList<Integer>();
        List<CharSequence> items = new ArrayList<CharSequence>();
        // Example: with only crash reports and ads offered, items gets two labels and offered is
        // [1, 2].
        for (int i = 0; i < LABELS.length; i++) {
            if (offers[i]) {
                offered.add(i);
                items.add(getString(LABELS[i]));
            }
        }
        // Indexed by choice, not by list position; a choice never offered stays false and is
        // stored as refused.
        final boolean[] choices = new boolean[LABELS.length];
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.gdpr_title)
                .setMultiChoiceItems(items.toArray(new CharSequence[0]), new boolean[items.size()],
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                // which is the list position; offered maps it back, so position 0
                                // in the example above sets choices[1].
                                choices[offered.get(which)] = isChecked;
                            }
                        })
                .setPositiveButton(R.string.gdpr_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GDPRManager.instance().choose(requireContext(), choices[0], choices[1], choices[2]);
                    }
                })
                .create();
    }
}
