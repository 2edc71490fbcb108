/*
 * Builds a non-cancelable dialog listing the albums held by the host AlbumPicker activity; its
 * callbacks cast getActivity() to AlbumPicker, so it must be attached to one. Tapping a row stores
 * the album id and name on the picker, then either returns the album or opens the photo picker,
 * depending on album mode and the album's source. The dialog also carries a shuffle checkbox tied
 * to the static AlbumPicker.shuffleMode and a banner ad sized to the screen width. Dismissing the
 * dialog finishes the host activity. The picker can switch between the progress, list and empty
 * views through showProgress and showEmpty.
 */
package com.alvotra.photowidgetad.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.settings.AppUtils;
import com.alvotra.photowidgetad.settings.PhotoFragmentActivity;

public class AlbumSelectFragment extends android.app.DialogFragment implements AdapterView.OnItemClickListener {

    private AlertDialog dialog;

    private AdapterView listView;

    private View progressView;
    private View emptyView;

    private PhotoBucket[] entries;

    private AppCompatCheckBox shuffleCheckBox;

    /**
     * The title travels in the arguments bundle so it survives fragment recreation;
     * setCancelable(false) keeps back presses and outside taps from dismissing the dialog.
     */
    public static AlbumSelectFragment newInstance(String title) {

        AlbumSelectFragment frag = new AlbumSelectFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        frag.setCancelable(false);
        return frag;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // Any dismissal ends the host activity, so the picker lasts only as long as this dialog;
        // getActivity() is null once the fragment is detached, hence the check.
        Activity activity = getActivity();

        if ( activity != null )
            activity.finish();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String title = getArguments().getString("title");

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.album_select_list, null);

        listView = view.findViewById(R.id.photo_selecton_list);
        // The adapter belongs to the AlbumPicker activity, not this fragment, so the list shows
        // whatever albums the picker currently holds.
        listView.setAdapter(((AlbumPicker) getActivity()).getAdapter());

        listView.setOnItemClickListener(this);
        progressView = view.findViewById(R.id.photo_selection_progress);
        emptyView = view.findViewById(R.id.empty);

        shuffleCheckBox = view.findViewById(R.id.suffle_check);
        // The checkbox starts from the static shuffle flag, and ShuffleCheckListener writes each
        // change back to it.
        shuffleCheckBox.setChecked(AlbumPicker.shuffleMode);
        shuffleCheckBox.setOnCheckedChangeListener(new ShuffleCheckListener(this));

        String okString = getActivity().getResources().getString(android.R.string.ok);
        String cancelString = getActivity().getResources().getString(R.string.cancel);

        android.view.LayoutInflater linf = getActivity().getLayoutInflater();
        android.view.View titleView = linf.inflate(R.layout.album_picker_title, null);
        ((android.widget.TextView) titleView.findViewById(R.id.dialog_title)).setText(title);

        // Only a Cancel button is attached, and it calls cancelAndFinish on the picker; a
        // selection happens through item taps instead.
        dialog = new AlertDialog.Builder(getActivity(), R.style.MyAppCompatDialogTheme).setCustomTitle(titleView).setView(view).setNegativeButton(cancelString, new CancelClickListener(this)).create();

        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {

            final LinearLayout adContainer = view.findViewById(R.id.banner_container);
            // The params are cast to FrameLayout.LayoutParams, so the banner container must sit
            // inside a FrameLayout; any exception in this block is printed and the dialog is still
            // returned, just without an ad.
            FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) adContainer.getLayoutParams();

            // The ad view lives in a static field on AlbumPicker, so it is shared beyond this
            // dialog instance.
            AlbumPicker.googleAdView = new com.google.android.gms.ads.AdView(getActivity());

            // Banner size and container width depend on the screen width in dp
            int width = PhotoFragmentActivity.getScreenDpWidth(getActivity());

            // Example: a 411 dp screen gets a 320 dp container and BANNER; 700 dp gets 500 dp; 900
            // dp gets 730 dp, with FULL_BANNER or LEADERBOARD in landscape and SMART_BANNER
            // otherwise.
            if (width < 600) {

                layout.width = (int) AppUtils.getDensityScale(getActivity().getApplicationContext(), 320);
                adContainer.setLayoutParams(layout);
                AlbumPicker.googleAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);

            } else if (width >= 600 && width < 800) {

                layout.width = (int) AppUtils.getDensityScale(getActivity().getApplicationContext(), 500);
                adContainer.setLayoutParams(layout);

                if (PhotoFragmentActivity.isLandscape(getActivity().getApplicationContext()))
                    AlbumPicker.googleAdView.setAdSize(com.google.android.gms.ads.AdSize.FULL_BANNER);
                else
                    AlbumPicker.googleAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);

            } else if (width >= 800) {

                layout.width = (int) AppUtils.getDensityScale(getActivity().getApplicationContext(), 730);
                adContainer.setLayoutParams(layout);

                if (PhotoFragmentActivity.isLandscape(getActivity().getApplicationContext()))
                    AlbumPicker.googleAdView.setAdSize(com.google.android.gms.ads.AdSize.LEADERBOARD);
                else
                    AlbumPicker.googleAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);

            }

            AlbumPicker.googleAdView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

            // The listener is attached before loadAd so it receives the outcome of this first
            // request, and it is handed both the request and the container.
            AlbumPicker.googleAdView.setAdListener(new AlbumBannerAdListener(this, adRequest, adContainer));
            AlbumPicker.googleAdView.loadAd(adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    @Override
    public void onItemClick(android.widget.AdapterView parent, android.view.View view, int position, long id) {

        // The albums are re-read from the picker on each tap, and position indexes that array
        // directly.
        entries = ((AlbumPicker) getActivity()).getAlbums();
        String bucketID = Long.toString(entries[position].bucketId);
        String bucketName = entries[position].bucketName;

        ((AlbumPicker) getActivity()).setAlbumPath(bucketID);
        ((AlbumPicker) getActivity()).setAlbumName(bucketName);

        boolean albumMode = ((AlbumPicker) getActivity()).isAlbumMode();

        // In album mode, a local album finishes at once, while a Picasa or Asus web storage album
        // is returned through its own method with its numeric id. Outside album mode, the photo
        // picker opens, with id -1 mapped to "all_photos".
        if (albumMode && !entries[position].isPicasa && !entries[position].isAsusWebStorage)
            ((AlbumPicker) getActivity()).finishWithSelection();
        else if (albumMode && entries[position].isPicasa)
            ((AlbumPicker) getActivity()).returnPicasaAlbum(Long.valueOf(entries[position].bucketId), entries[position].bucketName);
        else if (albumMode && entries[position].isAsusWebStorage)
            ((AlbumPicker) getActivity()).returnAsusAlbum(Long.valueOf(entries[position].bucketId), entries[position].bucketName);
        else if (bucketID.equals("-1"))
            ((AlbumPicker) getActivity()).launchPhotoPicker("all_photos", entries[position].isPicasa, entries[position].isAsusWebStorage);
        else
            ((AlbumPicker) getActivity()).launchPhotoPicker(bucketID, entries[position].isPicasa, entries[position].isAsusWebStorage);

    }

    /**
     * Progress and list swap visibility, so showing one hides the other; exceptions such as views
     * not yet created before onCreateDialog are swallowed.
     */
    public void showProgress(boolean show) {
        try {

            progressView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            listView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);

        } catch (Exception e) { }
    }

    public void showEmpty(boolean show) {

        // Unlike showProgress this has no guard, so it must be called only after onCreateDialog
        // has set emptyView.
        emptyView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
