/*
 * Lays out report content as a scrolling stack of fixed-ratio pages. Each page is a zoomable frame
 * around a padded vertical column. Callers queue headers, tables, lines, spacings and lists of
 * side-by-side blocks with the addContent overloads, then call construct. Items are drawn one at a
 * time: each renderer posts its view work and calls onEachDrawComplete when done, which polls the
 * next item. A header or table row that no longer fits starts a new page. Block lists run a nested
 * queue that hands control back to the main queue when empty, and the progress dialog shown at
 * construction is dismissed once the queue is drained.
 */
package com.syvemex.reportgenerator.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.shopgun.android.zoomlayout.ZoomLayout;
import com.syvemex.reportgenerator.R;
import com.syvemex.reportgenerator.elements.Block;
import com.syvemex.reportgenerator.elements.Column;
import com.syvemex.reportgenerator.elements.Header;
import com.syvemex.reportgenerator.elements.Image;
import com.syvemex.reportgenerator.elements.Line;
import com.syvemex.reportgenerator.elements.Row;
import com.syvemex.reportgenerator.elements.Spacing;
import com.syvemex.reportgenerator.elements.Table;
import com.syvemex.reportgenerator.listeners.OnDrawListener;
import com.syvemex.reportgenerator.utils.Converter;
import com.syvemex.reportgenerator.utils.PDFUtils;
import com.syvemex.reportgenerator.utils.Padding;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class PDFView extends ScrollView {

    /**
     * Vertical column inside the scroll view that receives every page; its width sets each page's
     * width.
     */
    private LinearLayout container;
    /**
     * The page and content column currently being filled; addPage replaces both, so later
     * rendering targets the newest page.
     */
    private ZoomLayout page;
    private LinearLayout pageContainer;
    private Context mContext;
    private OnDrawListener mOnDrawListener;
    /**
     * Page frames in creation order, returned by getPages.
     */
    private ArrayList<View> mPages;
    private Dialog mProgressDialog;

    /**
     * Working state of the table being drawn: the index of its last added row, used to remove that
     * row when it overflows, and below it the table view itself. Both table renderers share these
     * fields, which works because items are drawn strictly one after another.
     */
    private int rowViewPosition = 0;
    private TableLayout tableLayoutView;

    /**
     * Top-level items awaiting drawing, consumed in insertion order by onEachDrawComplete.
     */
    private Queue<Object> queue = new LinkedList<>();
    /**
     * Blocks of the list currently being drawn, refilled by each block list.
     */
    private Queue<Object> blockQueue = new LinkedList<>();

    public PDFView(Context context) {
        super(context);
        init(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PDFView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Shows the progress dialog and creates the first page before any content is queued, so the
     * first item has a page to go into.
     */
    private void init(final Context context, AttributeSet attrs) {
        this.mContext = context;
        mPages = new ArrayList<>();

        showDialog();

        addView(getContainer());
        addPage();
    }

    /**
     * Non-cancelable dialog; it stays up until onAllDrawComplete dismisses it.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext, R.style.MyCustomTheme);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_progress, null);
        builder.setView(dialogView);
        mProgressDialog = builder.create();
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public ArrayList<View> getPages() {
        return mPages;
    }

    /**
     * Queues the header; nothing is drawn until construct runs.
     */
    public void addContent(final Header header) {
        queue.add(header);
    }

    /**
     * Draws a header on the current page, splitting its title across pages when it does not fit,
     * then continues the queue.
     */
    public void addHeaderContent(final Header header) {
        // Post it on the main thread of the container
        pageContainer.post(new Runnable() {
            @Override
            public void run() {
                final TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.pdf_header, null);

                header.setProperty(tv);

                tv.setText(header.getTitle());

                // Height of one text line from the font metrics; four of these are kept free as a
                // reserve below the header.
                int tvHeight = (int) (tv.getPaint().getFontMetrics().bottom - tv.getPaint().getFontMetrics().top);

                // ah is the room left after that reserve and rh the header's measured height;
                // their ratio is the share of the title that fits.
                int ah = getAvailableHeight() - (tvHeight * 4);
                int rh = getRequiredHeight(tv);

                float rh1rendered = (float) ah / rh;

                // Only a header strictly shorter than the remaining room is placed whole; control
                // then passes to the next queued item.
                if (ah > rh) {
                    pageContainer.addView(tv);

                    onEachDrawComplete();
                } else {
                    // Since ah already lacks four line heights, this branch means the raw room is
                    // at most eight line heights, so the whole header moves to a new page and is
                    // retried there.
                    if (ah <= (tvHeight * 4)) {
                        addPage();
                        addHeaderContent(header);
                    } else {
                        // Split the title by the fraction that still fits on this page
                        String p1 = header.getTitle().substring(0, (int) (header.getTitle().length() * rh1rendered));
                        // The cut is by character count: with a 100-character title, ah 300 and rh
                        // 600 the fraction is 0.5, so the first 50 characters stay on this page
                        // and the rest becomes the header's title for the recursive call on a new
                        // page.
                        String p2 = header.getTitle().substring((int) (header.getTitle().length() * rh1rendered));

                        final TextView tvi = (TextView) LayoutInflater.from(mContext).inflate(R.layout.pdf_header, null);

                        header.setProperty(tvi);

                        tvi.setText(p1);

                        pageContainer.addView(tvi);

                        addPage();

                        // The header object itself is changed, so its title now holds only the
                        // remainder.
                        header.setTitle(p2);

                        addHeaderContent(header);
                    }
                }
            }
        });
    }

    /**
     * Space left in the current column: its height minus the heights of its children, its vertical
     * padding and margins, and a further 10 dp reserve. It reads laid-out heights, so it is only
     * accurate after layout has run for views just added.
     */
    private int getAvailableHeight() {
        // Returns the available height of the page
        int childPosition = pageContainer.getChildCount();

        int pagePadding = pageContainer.getPaddingTop() + pageContainer.getPaddingBottom();
        ViewGroup.MarginLayoutParams pageParams = (ViewGroup.MarginLayoutParams) pageContainer.getLayoutParams();
        int pageMargin = pageParams.topMargin + pageParams.bottomMargin;
        int pageMarginBottom = (int) Converter.dpToPx(10);

        int totalHeight = 0;

        for (int i = 0; i < childPosition; i++) {
            totalHeight += pageContainer.getChildAt(i).getHeight();
        }

        return pageContainer.getHeight() - (totalHeight + pagePadding + pageMargin + pageMarginBottom);
    }

    /**
     * Measures the view at most as wide as the column with unbounded height, giving the height it
     * takes once its text wraps.
     */
    private int getRequiredHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(pageContainer.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * Null tables are ignored; others wait in the queue.
     */
    public void addContent(final Table table) {
        if (table == null)
            return;

        queue.add(table);
    }

    /**
     * Draws one row per call, position -1 meaning the header row, and recurses with the next
     * position until every data row is placed, then clears the table state and continues the main
     * queue. A table with a header and two rows runs positions -1, 0 and 1 and stops at 2.
     */
    private void addTableContent(final Table table, final int position) {

        if (position == table.getData().size()) {
            tableLayoutView = null;

            onEachDrawComplete();

            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                // A fresh table view is made only at the first call; after a page break the
                // replacement view already exists and is not recreated here.
                if (position <= 0 && tableLayoutView == null) {
                    // Create a new TableLayout
                    tableLayoutView = (TableLayout) LayoutInflater.from(mContext).inflate(R.layout.pdf_table_layout, pageContainer, false);

                    rowViewPosition = 0;
                }

                if (position == -1) {
                    // Set header
                    createRow(table.getHeader(), tableLayoutView);

                    rowViewPosition++;
                } else if (position >= 0) {
                    // Add row
                    createRow((Row) table.getData().get(position), tableLayoutView);

                    // Records the index of the row just added so an overflow can remove it.
                    rowViewPosition = tableLayoutView.getChildCount();
                }

                // The table is attached after its first row so that row counts toward the page
                // height; with no usable header that first row is data position 0.
                if ((position == -1 || position == 0 && (table.getHeader() == null || table.getHeader().getColumns().size() == 0)) && tableLayoutView.getParent() == null) {
                    // Add the Tablelayout to the layout upon completion of the first row or its header
                    pageContainer.addView(tableLayoutView);
                }

                // The height check is posted again so layout includes the new row before it is
                // measured.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Any room above zero counts as fitting.
                        if (getAvailableHeight() > 0) {
                            addTableContent(table, position + 1);
                        } else {
                            // The overflowing row is removed and the same position is retried in a
                            // new table on a new page; the header row reappears there only when
                            // the header itself overflowed.
                            tableLayoutView.removeViewAt(--rowViewPosition);
                            rowViewPosition = 0;

                            // No more space, we create a new page
                            addPage();

                            tableLayoutView = (TableLayout) LayoutInflater.from(mContext).inflate(R.layout.pdf_table_layout, pageContainer, false);
                            pageContainer.addView(tableLayoutView);

                            addTableContent(table, position);
                        }
                    }
                });
            }
        });
    }

    /**
     * Null lines are ignored.
     */
    public void addContent(final Line line) {
        if (line == null)
            return;

        queue.add(line);
    }

    /**
     * Adds a full-width bar in the primary color, as tall as the line's height in pixels, with 10
     * dp side insets; it is not checked against the remaining page height.
     */
    private void addLine(final Line line) {
        pageContainer.post(new Runnable() {
            @Override
            public void run() {
                View lineView = new View(mContext);
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, line.getHeight());
                layoutParams.leftMargin = (int) Converter.dpToPx(10);
                layoutParams.rightMargin = (int) Converter.dpToPx(10);
                lineView.setLayoutParams(layoutParams);
                lineView.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));

                pageContainer.addView(lineView);

                onEachDrawComplete();
            }
        });
    }

    /**
     * Null or empty lists are ignored, so each queued list has at least one element.
     */
    public void addContent(ArrayList<Block> blocks) {
        if (blocks == null || blocks.size() == 0)
            return;

        queue.add(blocks);
    }

    /**
     * Starts a horizontal row with weight sum 1 on the current page, so each block's width acts as
     * its fraction of the row, then runs the nested block queue over the list. Each block gets
     * this row as its parent; a block may later move to a new row on a new page.
     */
    private void addBlockContent(ArrayList<Block> blocks) {
        LinearLayout block = new LinearLayout(mContext);

        block.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        block.setOrientation(LinearLayout.HORIZONTAL);
        block.setWeightSum(1);

        pageContainer.addView(block);

        // Leftovers are dropped; by this point the previous list has finished, since the main
        // queue only moves on after the block queue empties.
        blockQueue.clear();

        for (int i = 0; i < blocks.size(); i++) {
            final Block b = blocks.get(i);

            b.setParent(block);

            blockQueue.add(b);
        }

        onDrawBlockStart();
    }

    /**
     * Same row-by-row walk and overflow handling as addTableContent, but the table view gets zero
     * width and the block's width as its weight inside the parent row. Completion continues the
     * block queue instead of the main queue.
     */
    private void addTableContentInBlock(final Block block, final int position) {
        final ViewGroup parent = block.getParent();

        if (parent == null)
            return;

        final Table table = (Table) block.getContent();

        // All rows have been drawn
        if (position == table.getData().size()) {
            tableLayoutView = null;

            onEachBlockComplete();

            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                if (position <= 0 && tableLayoutView == null) {
                    // Create a new TableLayout
                    tableLayoutView = (TableLayout) LayoutInflater.from(mContext).inflate(R.layout.pdf_table_layout, parent, false);

                    ((LinearLayout.LayoutParams) tableLayoutView.getLayoutParams()).width = 0;
                    ((LinearLayout.LayoutParams) tableLayoutView.getLayoutParams()).weight = block.getWidth();

                    // Set row view position
                    rowViewPosition = 0;
                }

                if (position == -1) {
                    // Set header
                    createRow(table.getHeader(), tableLayoutView);

                    rowViewPosition++;
                } else if (position >= 0) {
                    // Add row
                    createRow((Row) table.getData().get(position), tableLayoutView);

                    // Unlike the top-level table, the row index here is counted up rather than
                    // read from the table's child count.
                    rowViewPosition++;
                }

                if ((position == -1 || position == 0 && (table.getHeader() == null || table.getHeader().getColumns().size() == 0)) && tableLayoutView.getParent() == null) {
                    // Add the Tablelayout to the layout upon completion of the first row or its header
                    parent.addView(tableLayoutView);
                }

                post(new Runnable() {
                    @Override
                    public void run() {
                        if (getAvailableHeight() > 0) {
                            addTableContentInBlock(block, position + 1);
                        } else {
                            // On overflow the table resumes in a new table inside a new row on the
                            // new page, and the block's parent switches to that row so later calls
                            // draw there.
                            tableLayoutView.removeViewAt(--rowViewPosition);
                            rowViewPosition = 0;

                            // No more space, we create a new page
                            addPage();

                            tableLayoutView = (TableLayout) LayoutInflater.from(mContext).inflate(R.layout.pdf_table_layout, parent, false);

                            ((LinearLayout.LayoutParams) tableLayoutView.getLayoutParams()).width = 0;
                            ((LinearLayout.LayoutParams) tableLayoutView.getLayoutParams()).weight = block.getWidth();

                            LinearLayout subBlock = addSubBlock();

                            subBlock.addView(tableLayoutView);

                            block.setParent(subBlock);

                            addTableContentInBlock(block, position);
                        }
                    }
                });
            }
        });
    }

    /**
     * Block version of addHeaderContent: the title gets zero width and the block's width as
     * weight, and after a page break it continues in a new row made by addSubBlock.
     */
    public void addHeaderContentInBlock(final Block block) {
        final ViewGroup parent = block.getParent();

        if (parent == null)
            return;

        final Header header = (Header) block.getContent();

        // Post it on the main thread of the container
        pageContainer.post(new Runnable() {
            @Override
            public void run() {
                final TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.pdf_header, null);

                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, block.getWidth());

                tv.setLayoutParams(tvParams);

                header.setProperty(tv);

                tv.setText(header.getTitle());

                int tvHeight = (int) (tv.getPaint().getFontMetrics().bottom - tv.getPaint().getFontMetrics().top);

                int ah = getAvailableHeight() - (tvHeight * 4);
                int rh = getRequiredHeight(tv);

                float rh1rendered = (float) ah / rh;

                if (ah > rh) {
                    parent.addView(tv);

                    onEachBlockComplete();
                } else {
                    if (ah <= (tvHeight * 4)) {
                        addPage();
                        block.setParent(addSubBlock());
                        addHeaderContentInBlock(block);
                    } else {
                        // Split the title by the fraction that still fits on this page
                        String p1 = header.getTitle().substring(0, (int) (header.getTitle().length() * rh1rendered));
                        String p2 = header.getTitle().substring((int) (header.getTitle().length() * rh1rendered));

                        final TextView tvi = (TextView) LayoutInflater.from(mContext).inflate(R.layout.pdf_header, null);

                        tvi.setLayoutParams(tvParams);

                        header.setProperty(tvi);

                        tvi.setText(p1);

                        parent.addView(tvi);

                        addPage();

                        header.setTitle(p2);
                        block.setParent(addSubBlock());

                        addHeaderContentInBlock(block);
                    }
                }

            }
        });
    }

    /**
     * Creates an empty horizontal row with weight sum 1 on the current page, used to continue a
     * block after a page break.
     */
    private LinearLayout addSubBlock() {
        LinearLayout subBlock = new LinearLayout(mContext);
        subBlock.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        subBlock.setOrientation(LinearLayout.HORIZONTAL);
        subBlock.setWeightSum(1);

        pageContainer.addView(subBlock);

        return subBlock;
    }

    /**
     * Adds the block's bitmap in a weighted wrapper with 5 dp top and 10 dp right padding; a null
     * bitmap adds nothing, but the block queue still advances.
     */
    public void addImageContentInBlock(final Block block) {
        final ViewGroup parent = block.getParent();

        if (parent == null)
            return;

        final Image image = (Image) block.getContent();

        pageContainer.post(new Runnable() {
            @Override
            public void run() {
                Bitmap image_data = image.getImage();

                if (image_data != null) {
                    LinearLayout linearLayout = new LinearLayout(mContext);
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, block.getWidth());
                    linearLayout.setLayoutParams(linearLayoutParams);
                    linearLayout.setPadding(0, (int) Converter.dpToPx(5), (int) Converter.dpToPx(10), 0);

                    ImageView imageView = new ImageView(mContext);
                    // Height is the parent width times the block's fraction: a 1000 px row and
                    // width 0.5 give a 500 px tall image. It is not checked against the remaining
                    // page height.
                    int imageHeight = (int) (parent.getWidth() * block.getWidth());
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight));
                    imageView.setImageBitmap(image_data);

                    linearLayout.addView(imageView);

                    parent.addView(linearLayout);
                }

                onEachBlockComplete();
            }
        });
    }

    public void addContent(Spacing spacing) {
        queue.add(spacing);
    }

    /**
     * Inflates the spacing layout and overrides its height with the spacing's height in pixels.
     */
    public void addSpacingContent(final Spacing spacing) {
        pageContainer.post(new Runnable() {
            @Override
            public void run() {
                View spacingView = LayoutInflater.from(mContext).inflate(R.layout.pdf_spacing, pageContainer, false);

                ViewGroup.LayoutParams params = spacingView.getLayoutParams();
                params.height = spacing.height;
                spacingView.setLayoutParams(params);

                pageContainer.addView(spacingView);

                onEachDrawComplete();
            }
        });
    }

    /**
     * Rows without columns add nothing.
     */
    private void createRow(Row row, TableLayout tableLayout) {
        if (row.getColumns().size() == 0)
            return;

        TableRow tableRow = (TableRow) LayoutInflater.from(mContext).inflate(R.layout.pdf_table_row, tableLayout, false);

        for (int i = 0; i < row.getColumns().size(); i++) {
            createColumn((Column) row.getColumns().get(i), tableRow);
        }

        tableLayout.addView(tableRow);
    }

    /**
     * Each cell's width is its column weight; a height of -1 keeps the layout's own height, and
     * padding is applied only when set.
     */
    private void createColumn(Column column, TableRow tableRow) {
        TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.pdf_table_column, tableRow, false);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.weight = column.getWidth();

        if (column.getHeight() != -1) {
            layoutParams.height = column.getHeight();
        }

        Padding padding = column.getPadding();
        if (padding != null) {
            textView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }

        column.setProperty(textView);

        textView.setText(column.getData());

        tableRow.addView(textView);
    }

    /**
     * Creates the page and column at once so later code targets them, but sizing and attaching are
     * posted because the container's width is known only after layout. Width is the container
     * width less 8 dp on each side, and height is that width times the ratio from PDFUtils; 1000
     * px at a ratio of 1.5 gives 1500 px.
     */
    public void addPage() {
        page = new ZoomLayout(mContext);

        page.setId(View.generateViewId());

        pageContainer = new LinearLayout(mContext);
        pageContainer.setId(R.id.page_container);

        post(new Runnable() {
            @Override
            public void run() {
                int margin = (int) Converter.dpToPx(8);
                int padding = (int) Converter.dpToPx(20);

                int width = container.getWidth() - 2 * margin;
                int height = (int) (width * PDFUtils.getInstance(mContext).mRatio);

                MarginLayoutParams parentLayoutParams = new MarginLayoutParams(width, height);

                parentLayoutParams.leftMargin = margin;
                parentLayoutParams.topMargin = margin;
                parentLayoutParams.rightMargin = margin;
                parentLayoutParams.bottomMargin = margin;

                page.setLayoutParams(parentLayoutParams);
                page.setForegroundGravity(Gravity.CENTER);

                container.addView(page);

                mPages.add(page);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                params.setMargins(0, 0, 0, 0);

                pageContainer.setLayoutParams(params);
                pageContainer.setOrientation(LinearLayout.VERTICAL);
                pageContainer.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                pageContainer.setPadding(padding, padding, padding, padding);

                page.addView(pageContainer);
            }
        });
    }

    /**
     * Adds a plain text view directly to the current column, outside the queue and without a
     * height check.
     */
    public void addHeader(Context context, String title) {
        TextView title1 = new TextView(context);

        title1.setText(title);

        pageContainer.addView(title1);
    }

    /**
     * Builds the vertical container that stacks the pages.
     */
    private LinearLayout getContainer() {
        container = new LinearLayout(mContext);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        container.setId(R.id.container);
        container.setLayoutParams(params);
        container.setOrientation(LinearLayout.VERTICAL);

        return container;
    }

    /**
     * Starts drawing the queued items; call it after all addContent calls.
     */
    public void construct() {
        onDrawStart();
    }

    /**
     * Stores the listener first so it also receives onDrawStart.
     */
    public void construct(OnDrawListener onDrawListener) {
        mOnDrawListener = onDrawListener;
        construct();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void onDrawStart() {
        if (mOnDrawListener != null) {
            mOnDrawListener.onDrawStart();
        }

        // An empty queue goes straight to completion, so the dialog is still dismissed.
        if (queue.isEmpty()) {
            onAllDrawComplete();
        } else {
            onEachDrawComplete();
        }
    }

    /**
     * Polls one item and hands it to its renderer; a table starts at -1 only when it has a header
     * with columns. Each renderer calls back here once its item is placed, so the queue drains one
     * item at a time.
     */
    public void onEachDrawComplete() {
        if (!queue.isEmpty()) {
            Object item = queue.poll();

            if (item instanceof Header) {
                addHeaderContent((Header) item);
            } else if (item instanceof Spacing) {
                addSpacingContent((Spacing) item);
            } else if (item instanceof Table) {
                Table item1 = (Table) item;

                if (item1.getHeader() != null && item1.getHeader().getColumns().size() != 0) {
                    addTableContent(item1, -1);
                } else {
                    addTableContent(item1, 0);
                }
            } else if (item instanceof Line) {
                addLine((Line) item);
            } else if (item instanceof ArrayList) {
                ArrayList<Block> item1 = (ArrayList<Block>) item;
                // The list's element type is checked on its first element only.
                if (item1.size() > 0 && item1.get(0) instanceof Block)
                    addBlockContent(item1);
            }

            // The listener hears about the item once its drawing has started, which for posted
            // work is before it appears.
            if (mOnDrawListener != null) {
                mOnDrawListener.onEachDrawComplete(item);
            }
        } else {
            onAllDrawComplete();
        }
    }

    /**
     * Waits 200 ms on the current thread's looper, then dismisses the dialog if it is still
     * showing and notifies the listener.
     */
    public void onAllDrawComplete() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                if (mOnDrawListener != null) {
                    mOnDrawListener.onAllDrawComplete();
                }
            }

        }, 200L);
    }

    /**
     * Entry to the nested block queue; when it is empty, control returns to the main queue.
     */
    private void onDrawBlockStart() {
        if (blockQueue.isEmpty()) {
            onAllBlockComplete();
        } else {
            onEachBlockComplete();
        }
    }

    /**
     * Draws the next block by its content type; each block renderer calls back here, and blocks
     * without a parent are skipped.
     */
    private void onEachBlockComplete() {
        if (!blockQueue.isEmpty()) {
            Block block = (Block) blockQueue.poll();

            if (block.getParent() == null) {
                // Skip blocks without a parent
                onEachBlockComplete();
                return;
            }

            if (block.getContent() instanceof Table) {
                Table table = (Table) block.getContent();

                if (table.getHeader() != null && table.getHeader().getColumns().size() != 0) {
                    addTableContentInBlock(block, -1);
                } else {
                    addTableContentInBlock(block, 0);
                }
            } else if (block.getContent() instanceof Header) {
                addHeaderContentInBlock(block);
            } else if (block.getContent() instanceof Image) {
                addImageContentInBlock(block);
            }
        } else {
            onAllBlockComplete();
        }
    }

    /**
     * Ends a block list by resuming the main queue.
     */
    private void onAllBlockComplete() {
        onEachDrawComplete();
    }
}
