/*
 * A non-cancelable dialog fragment that lists photo folders using the host PhotoPicker's adapter,
 * with OK and Cancel buttons and a banner ad. PhotoAdapter reports taps through
 * updateSelectedCount, which enables OK and labels it with the count only while the count is
 * positive. OK calls finishWithSelection, Cancel calls cancelSelection, and any dismissal finishes
 * the host activity. The banner is stored in the static PhotoPicker.bannerAd and sized by the
 * screen width in dp, and BannerAdListener handles retries and the fallback. The host activity
 * must be a PhotoPicker.
 */
package com.alvotra.photowidgetad.picker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.settings.AppUtils;
import com.alvotra.photowidgetad.settings.PhotoFragmentActivity;

public class PhotoSelectionDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    private AlertDialog dialog;
    private AdapterView listView;
    private String positiveText;
    private View progressView;
    /**
     * Kept in step with the adapter's count through updateSelectedCount, and read in onStart.
     */
    private int selectedCount = 0;

    /**
     * The title goes into the arguments bundle, which is where onCreateDialog reads it from.
     */
    public static PhotoSelectionDialogFragment newInstance(String title) {
        PhotoSelectionDialogFragment frag = new PhotoSelectionDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        // Back presses and outside touches do not dismiss the dialog, so it closes only through
        // its buttons or code.
        frag.setCancelable(false);
        return frag;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        Activity activity = getActivity();
        if (activity != null)
            activity.finish();
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout linearLayout;
        FrameLayout.LayoutParams layoutParams;
        AdRequest adRequest;
        String title = getArguments().getString("title");
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.photo_select_list, null);
        this.listView = view.findViewById(R.id.photo_selecton_list);
        // This cast requires a PhotoPicker host.
        this.listView.setAdapter(((PhotoPicker) getActivity()).getAdapter());
        this.listView.setOnItemClickListener(this);
        this.progressView = view.findViewById(R.id.photo_selection_progress);
        // Kept so that updateSelectedCount can rebuild the label with the count appended.
        this.positiveText = getActivity().getResources().getString(android.R.string.ok);
        String negativeText = getActivity().getResources().getString(R.string.cancel);
        @SuppressLint("InflateParams") View customTitle = getActivity().getLayoutInflater().inflate(R.layout.album_picker_title, null);
        TextView customTitleText = customTitle.findViewById(R.id.dialog_title);
        customTitleText.setText(title);
        this.dialog = new AlertDialog.Builder(getActivity(), R.style.MyAppCompatDialogTheme_fade)
                .setCustomTitle(customTitle)
                .setView(view)
                .setPositiveButton(this.positiveText, new PositiveButtonClickListener(this))
                .setNegativeButton(negativeText, new NegativeButtonClickListener(this))
                .create();
        this.dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Any failure while setting up the banner is swallowed, and the dialog is still returned
        // without an ad.
        try {
            linearLayout = view.findViewById(R.id.banner_container);
            layoutParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
            PhotoPicker.bannerAd = new AdView(getActivity());
            final int screenDpWidth = PhotoFragmentActivity.getScreenDpWidth(getActivity());
            // Banner width and size depend on the screen width in dp
            if (screenDpWidth < 600) {
                layoutParams.width = (int) AppUtils.getDensityScale(getActivity().getApplicationContext(), 320.0f);
                linearLayout.setLayoutParams(layoutParams);
                PhotoPicker.bannerAd.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            } else if (screenDpWidth >= 600 && screenDpWidth < 800) {
                layoutParams.width = (int) AppUtils.getDensityScale(getActivity().getApplicationContext(), 500.0f);
                linearLayout.setLayoutParams(layoutParams);
                if (PhotoFragmentActivity.isLandscape(getActivity().getApplicationContext())) {
                    PhotoPicker.bannerAd.setAdSize(com.google.android.gms.ads.AdSize.FULL_BANNER);
                } else {
                    PhotoPicker.bannerAd.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                }
            } else if (screenDpWidth >= 800) {
                layoutParams.width = (int) AppUtils.getDensityScale(getActivity().getApplicationContext(), 730.0f);
                linearLayout.setLayoutParams(layoutParams);
                if (PhotoFragmentActivity.isLandscape(getActivity().getApplicationContext())) {
                    PhotoPicker.bannerAd.setAdSize(com.google.android.gms.ads.AdSize.LEADERBOARD);
                } else {
                    PhotoPicker.bannerAd.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                }
            }
            PhotoPicker.bannerAd.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
            adRequest = new AdRequest.Builder().build();
            // The listener gets the same request for retries and the container to attach the
            // banner to.
            PhotoPicker.bannerAd.setAdListener(new BannerAdListener(this, adRequest, linearLayout));
            PhotoPicker.bannerAd.loadAd(adRequest);
        } catch (Exception ignored) {}
        return this.dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart() shows the dialog, so the button can be looked up only after that.
        if (this.dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null)
            this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(this.selectedCount > 0);
        else if (PhotoPicker.debugLogging)
            Log.v("PhotoPicker", "alerDialog get positive button is null when calling onStart");
    }

    /**
     * Example: with a label of OK, a count of 3 enables the button and shows OK(3), while 0
     * disables it and restores plain OK. The count is stored only when the button exists.
     */
    public void updateSelectedCount(int count) {
        if (this.dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            this.selectedCount = count;
            if (count > 0) {
                this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(this.positiveText + "(" + count + ")");
                return;
            }
            this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(this.positiveText);
        } else if (PhotoPicker.debugLogging)
            Log.v("PhotoPicker", "alerDialog get positive button is null when calling selectedCount");
    }

    /**
     * Toggling is done by PhotoAdapter's click listener on each row's root, and this callback
     * takes no action.
     */
    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {}

    /**
     * Shows either the progress view or the list, never both. It relies on the views found in
     * onCreateDialog.
     */
    public void setLoading(boolean isLoading) {
        this.progressView.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        this.listView.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
    }
}
