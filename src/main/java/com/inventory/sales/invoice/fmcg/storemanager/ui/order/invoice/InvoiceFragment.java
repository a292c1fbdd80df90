/*
 * Shows an order's invoice as a paged PDF preview and lets the user print, save, share or open it.
 * The view model is keyed by the order id taken from the navigation arguments. When its invoice
 * data arrives, a helper turns that data into blocks and a table, which are added to the PDF view
 * and laid out. A menu action first resets any zoomed page to scale 1. It then either asks the
 * system for a save location or writes to a fixed file in internal storage, behind a progress
 * dialog. When the write completes, the menu id remembered in mMenuResId picks the follow-up step,
 * so mPdfView, mProgressDialog and mMenuResId are shared across these asynchronous steps.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.order.invoice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.InvoiceData;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.order.InvoicePreviewViewModel;
import com.shopgun.android.zoomlayout.ZoomLayout;
import com.syvemex.reportgenerator.elements.Block;
import com.syvemex.reportgenerator.elements.Line;
import com.syvemex.reportgenerator.elements.Table;
import com.syvemex.reportgenerator.listeners.PDFCreationListener;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.MyPrintDocumentAdapter;
import com.syvemex.reportgenerator.utils.PDFUtils;
import com.syvemex.reportgenerator.views.PDFView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InvoiceFragment extends Fragment {

    private static final String TAG = "InvoiceFragment";
    private View mRootView;
    private PDFView mPdfView;
    private Dialog mProgressDialog;
    private InvoicePreviewViewModel mViewModel;
    private static final int REQUEST_CODE_SAVE_FILE = 101;
    private int mMenuResId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
        // called, so the invoice menu would never appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_invoice, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mPdfView must be set before setUpViewModel, because the observer registered there writes
        // into it as soon as data is delivered.
        mPdfView = mRootView.findViewById(R.id.pdf_view);
        setUpViewModel();
    }

    private void setUpViewModel() {
        mViewModel = new ViewModelProvider(this).get(InvoicePreviewViewModel.class);
        // When the bundle has no "orderId", fromBundle supplies -1, so the view model always
        // receives some id.
        mViewModel.setOrderId(InvoiceFragmentArgs.fromBundle(getArguments()).getOrderId());
        // The observer is tied to the view's lifecycle, so it stops receiving data once the view
        // is destroyed while the fragment lives on.
        mViewModel.getInvoiceData().observe(getViewLifecycleOwner(), new Observer<InvoiceData>() {
            @Override
            public void onChanged(InvoiceData invoiceData) {
                Log.d(TAG, "onChanged: " + invoiceData);
                if (invoiceData != null) {
                    InvoiceHelper helper = new InvoiceHelper(requireContext(), invoiceData);
                    Table orderItemDetails = helper.getOrderItemDetails();
                    ArrayList<Block> companyDetails = helper.getCompanyDetails();
                    ArrayList<Block> customerAndOrderInfo = helper.getCustomerAndOrderInfo();
                    ArrayList<Block> paymentInfo = helper.getPaymentDetails();
                    // The order of these addContent calls fixes the page layout from top to
                    // bottom: company, a separator line, customer and order info, the item table,
                    // then payment.
                    mPdfView.addContent(companyDetails);
                    mPdfView.addContent(new Line());
                    mPdfView.addContent(customerAndOrderInfo);
                    mPdfView.addContent(orderItemDetails);
                    mPdfView.addContent(paymentInfo);
                }
                // construct runs even when the data is null, so the view is laid out with whatever
                // content it already holds.
                mPdfView.construct();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_invoice, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // All four export actions share one path; any other item is left to the superclass.
        switch (item.getItemId()) {
            case R.id.action_print:
            case R.id.action_save:
            case R.id.action_share:
            case R.id.action_open_in:
                processPDFView(item.getItemId());
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled save picker returns a result code other than RESULT_OK, so nothing is
        // written.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SAVE_FILE:
                    assert data != null;
                    Uri uri = data.getData();

                    // The file is written only when the picker hands back a destination uri.
                    if (uri != null) {
                        writeContentsToFile(uri);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    // Resets every zoomed page to scale 1 and runs the menu action once all pages are unzoomed
    private void processPDFView(final int menuResId) {
        // Holds one flag per page that becomes true once that page is known to be at scale 1; the
        // menu action runs when every flag is true.
        final boolean[] pageDone = new boolean[mPdfView.getPages().size()];
        for (int j = 0; j < pageDone.length; j++) {
            pageDone[j] = false;
        }

        for (int page = 0; page < mPdfView.getPages().size(); page++) {
            final int finalI = page;
            ZoomLayout zoomLayout = (ZoomLayout) mPdfView.getPages().get(finalI);

            // A zoomed page cannot be marked done right away; the scale is reset and the page is
            // marked only when its zoom ends.
            if (zoomLayout.getScale() != 1) {
                zoomLayout.setScale(1f);
                zoomLayout.addOnZoomListener(new ZoomLayout.OnZoomListener() {
                    @Override
                    public void onZoom(ZoomLayout view, float scale) {

                    }

                    @Override
                    public void onZoomBegin(ZoomLayout view, float scale) {

                    }

                    @Override
                    public void onZoomEnd(ZoomLayout view, float scale) {
                        // The listener removes itself so that later zooms by the user do not mark
                        // pages or trigger exports again.
                        view.removeOnZoomListener(this);
                        pageDone[finalI] = true;
                        int j;
                        // The scan stops at the first unfinished page, so j reaches the array
                        // length only when every page is done. With three pages where only pages 0
                        // and 2 are zoomed, page 1 is marked in the loop, page 0's zoom end finds
                        // page 2 still false, and page 2's zoom end finds all true and runs the
                        // action.
                        for (j = 0; j < pageDone.length; j++) {
                            if (!pageDone[j]) {
                                break;
                            }
                        }
                        if (j == pageDone.length) {
                            processMenuOperation(menuResId);
                        }
                    }
                });
            } else {
                pageDone[page] = true;
            }

        }

        // When no page was zoomed, every flag is already true here and the action runs at once.
        // With zero pages, i equals 0, which is the length, so the action also runs.
        int i;
        for (i = 0; i < pageDone.length; i++) {
            if (!pageDone[i]) {
                break;
            }
        }

        if (i == pageDone.length) {
            processMenuOperation(menuResId);
        }
    }

    private void processMenuOperation(int menuResId) {
        // Kept in a field because the write-completion callback reads it later, after the save
        // picker has come back through onActivityResult.
        mMenuResId = menuResId;
        switch (menuResId) {
            case R.id.action_save:
                createFile();
                break;
            case R.id.action_share:
            case R.id.action_print:
            case R.id.action_open_in:
                createFileInternalStorage();
                break;
        }
    }

    private void createFile() {
        // Suggests a name built from the current day, month and year; the picker may let the user
        // change it.
        String fileName = "Invoice" + "_" + new SimpleDateFormat("dd_MM_yyyy", Locale.US).format(new Date()) + ".pdf";
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        // The chosen uri comes back to onActivityResult under REQUEST_CODE_SAVE_FILE.
        startActivityForResult(intent, REQUEST_CODE_SAVE_FILE);
    }

    private void createFileInternalStorage() {
        // Uses the fixed name "invoice.pdf" in the app's files directory, the same path that
        // openPdfFile, sharePDFFile and printPDF read back.
        Uri uri = Uri.fromFile(new File(getContext().getFilesDir(), "invoice.pdf"));
        writeContentsToFile(uri);
    }

    private void writeContentsToFile(Uri uri) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyCustomTheme);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_progress, null);

        builder.setView(view);
        mProgressDialog = builder.create();

        // Not cancellable, so the user cannot dismiss it while the pages are being written.
        mProgressDialog.setCancelable(false);
        // Writing starts only after the dialog is on screen, then waits a further 100 ms.
        mProgressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // A Handler made without a looper binds to the current thread, which is the UI
                // thread here because onShow runs on it.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PDFUtils pdfUtils = PDFUtils.getInstance(getContext());
                        pdfUtils.createPdfFromViews(mPdfView.getPages(), uri, new PDFCreationListener() {
                            @Override
                            public void onComplete() {
                                Handler handler1 = new Handler();
                                // Waits 500 ms after completion before dismissing the dialog and
                                // running the follow-up.
                                handler1.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        mProgressDialog.dismiss();

                                        // Save only confirms with a toast, while print, open and
                                        // share all read the internal "invoice.pdf" that
                                        // createFileInternalStorage asked to be written.
                                        switch (mMenuResId) {
                                            case R.id.action_save:
                                                Toast.makeText(getContext(), "PDF saved successfully!!!", Toast.LENGTH_SHORT).show();
                                                break;
                                            case R.id.action_print:
                                                printPDF();
                                                break;
                                            case R.id.action_open_in:
                                                openPdfFile();
                                                break;
                                            case R.id.action_share:
                                                sharePDFFile();
                                                break;
                                        }

                                    }
                                }, 500);
                            }
                        });
                    }
                }, 100);
            }
        });

        mProgressDialog.show();
    }

    private void openPdfFile() {
        String targetPdf = getContext().getFilesDir().getAbsolutePath() + File.separator + "invoice.pdf";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(targetPdf);
        // FileProvider turns the private file into a content uri; the authority must match a
        // provider declared in the manifest, or getUriForFile throws IllegalArgumentException.
        Uri apkURI = FileProvider.getUriForFile(
                getContext(),
                "com.inventory.sales.invoice.fmcg.storemanager.fileprovider", file);
        intent.setDataAndType(apkURI, "application/pdf");
        // setFlags replaces all flags, so the read grant is added afterwards rather than set
        // first.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent,"Select Application."));
    }

    private void sharePDFFile() {
        String targetPdf = getContext().getFilesDir().getAbsolutePath() + File.separator + "invoice.pdf";
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        // message/rfc822 is the email message type, so the chooser offers targets that accept that
        // type.
        intentShareFile.setType("message/rfc822");

        intentShareFile.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.app_name));

        File fileWithinMyDir = new File(targetPdf);

        Uri pdfUri = FileProvider.getUriForFile(
                getContext(),
                "com.inventory.sales.invoice.fmcg.storemanager.fileprovider", fileWithinMyDir);
        intentShareFile.putExtra(Intent.EXTRA_STREAM, pdfUri);
        intentShareFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooser = Intent.createChooser(intentShareFile, "Select Application.");
        // Each activity that resolves the chooser intent is explicitly granted read and write
        // access to the uri before the chooser starts.
        List<ResolveInfo> resInfoList = getContext().getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            getContext().grantUriPermission(packageName, pdfUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        startActivity(chooser);
    }

    private void printPDF() {
        // PrintManager only exists from API 19 (KitKat), so older devices get a toast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PrintManager printManager = (PrintManager) getContext().getSystemService(Context.PRINT_SERVICE);
            String jobName = getString(R.string.app_name) + " Document";
            String targetPdf = getContext().getFilesDir().getAbsolutePath() + File.separator + "invoice.pdf";
            // The adapter is given the file path and reads the already written PDF from it.
            printManager.print(jobName, new MyPrintDocumentAdapter(requireActivity(), targetPdf), null);
        } else {
            Toast.makeText(getContext(), getString(R.string.compatibility_error), Toast.LENGTH_SHORT).show();
        }
    }

}
