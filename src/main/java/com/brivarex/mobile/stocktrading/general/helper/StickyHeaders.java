/*
 * Draws a pinned section header over a RecyclerView as an item decoration. The caller supplies a
 * map from adapter position to header position, and the decoration records the largest key. On
 * each draw it scans the visible children for the first holder reporting section type 10, builds
 * or reuses a header holder from the adapter, and draws that view at the top, shifted up so a
 * header arriving from below pushes it out. A LinearLayoutManager check then switches to the last
 * header once the list is past the largest key, or searches the map when no header was found.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * StickyHeaders provides sticky section headers for a RecyclerView
 *  with a LinearLayoutManager.
 *
 */

public class StickyHeaders {
    /**
     * Subclasses return 10 for header cells. Any holder that is not of this type is treated as
     * type 11, a plain cell.
     */
    public static abstract class SectionViewHolder extends RecyclerView.ViewHolder {
        public SectionViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * @return the section type of this holder, 10 for a header cell
         */
        abstract public int getSectionType();
    }

    public static class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

        /**
         * Maps an adapter position to the header position for that cell. Its iteration order
         * drives the fallback search in onDrawOver and the reverse lookup in getHeaderViewHolder.
         */
        LinkedHashMap<Integer, Integer> headerPositions;
        /**
         * Keyed by header position and filled lazily. Entries stay until clearHeaders runs, so
         * cached header views are not rebound by themselves.
         */
        HashMap<Integer, RecyclerView.ViewHolder> headerCache;

        // the real sticky header shown
        View currentHeader = null;

        /**
         * The largest key in headerPositions, or 0 when the map is empty.
         */
        int maxHeaderPosition = 0;

        public StickyHeaderDecoration() {
            super();

            this.headerCache = new HashMap<>();
        }

        /**
         * Clears the map as well as the cache, so getHeaderViewHolder returns null until
         * setHeaderPositions is called again.
         */
        public void clearHeaders() {
            this.headerCache.clear();
            this.headerPositions = null;
            this.maxHeaderPosition = 0;
            this.currentHeader = null;
        }

        public void setHeaderPositions(LinkedHashMap<Integer, Integer> headerPositions) {
            // A null map becomes an empty one so later loops cannot throw. Example: keys {0, 5,
            // 12} give a maxHeaderPosition of 12, and an empty map gives 0.
            this.headerPositions = headerPositions == null ? new LinkedHashMap<Integer, Integer>() : headerPositions;

            // get the last header position => maxHeaderPosition
            maxHeaderPosition = 0;
            List<Integer> list = new ArrayList(this.headerPositions.keySet());
            for (int i = 0; i < list.size(); ++i) {
                if (list.get(i) > maxHeaderPosition) {
                    maxHeaderPosition = list.get(i);
                }
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);

            parent.getAdapter();

            // With no children nothing is drawn. currentHeader keeps its value from the previous
            // frame because it is a field.
            int childCount = parent.getChildCount();
            if (childCount <= 0) {
                return;
            }

            View topChild = null;
            int topChildOffset = 0;

            // loop through the cells to find the closest visible header
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                // Children whose position is NO_POSITION are skipped by the check below.
                int childPosition = parent.getChildAdapterPosition(child);
                // 11 for a cell which is not a section cell, 10 for a header cell
                int childType = 11;
                RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(childPosition);
                if (holder instanceof SectionViewHolder){
                    SectionViewHolder sectionViewHolder = (SectionViewHolder)holder;
                    childType = sectionViewHolder.getSectionType();
                }

                // find the first header
                if(childPosition != RecyclerView.NO_POSITION && topChild == null && childPosition != RecyclerView.NO_POSITION) {
                    if (childType == 10) {
                        int offset = getHeaderTop(child);
                        // Example: a header child with top 30 and height 40 gives an offset of
                        // -10. The preceding section's header is then drawn 10px up, as if pushed
                        // by the incoming header. A top of 50 gives +10, which is clamped to 0. A
                        // negative top uses this section's own header at offset 0.
                        topChildOffset = offset - child.getHeight();

                        RecyclerView.ViewHolder headerViewHolder;
                        if (offset < 0) {
                            headerViewHolder = getHeaderViewHolder(parent, childPosition, false);
                        } else {
                            headerViewHolder = getHeaderViewHolder(parent, childPosition, true);
                        }

                        if (headerViewHolder != null) {
                            currentHeader = headerViewHolder.itemView;
                        }

                        // topChild is set only once a header view exists, so later header children
                        // in the scan are ignored after the first successful one.
                        if (currentHeader != null) {
                            if (topChildOffset > 0 || offset < 0) {
                                topChildOffset = 0;
                            }
                            topChild = child;
                        }
                    }
                }
            }

            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

                // Once the first visible item is at or past the last header key, the last
                // section's header replaces whatever the scan chose.
                if (firstVisiblePosition >= maxHeaderPosition) {
                    RecyclerView.ViewHolder headerViewHolderFix = getHeaderViewHolder(parent, maxHeaderPosition, false);
                    if (headerViewHolderFix != null && headerViewHolderFix instanceof SectionViewHolder) {
                        SectionViewHolder sectionViewHolder = (SectionViewHolder)headerViewHolderFix;
                        int nViewType = sectionViewHolder.getSectionType();
                        if (nViewType == 10) {
                            currentHeader = headerViewHolderFix.itemView;
                        }
                    }
                } else {
                    if (currentHeader == null) {
                        // Runs only when no header is known yet. The loop does not break, so among
                        // keys greater than the first visible position, the last one in map order
                        // that yields a type-10 holder wins.
                        for (int headerPosition : headerPositions.keySet()) {
                            if (headerPosition > firstVisiblePosition) {
                                RecyclerView.ViewHolder headerViewHolder = getHeaderViewHolder(parent, headerPosition, true);
                                if (headerViewHolder != null && headerViewHolder instanceof SectionViewHolder) {
                                    SectionViewHolder sectionViewHolder = (SectionViewHolder)headerViewHolder;
                                    int nViewType = sectionViewHolder.getSectionType();
                                    if (nViewType == 10) {
                                        currentHeader = headerViewHolder.itemView;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Only the canvas translation moves the drawing; the translation set on the view
            // records the same offset on the detached header.
            if (currentHeader != null) {
                c.save();
                c.translate(0, topChildOffset);

                currentHeader.setTranslationX(0);
                currentHeader.setTranslationY(topChildOffset);
                currentHeader.draw(c);
                c.restore();
            }
        }

        /**
         * Cache-friendly method for getting header RecyclerView.ViewHolder
         * @param position - position of an item which is under header
         * @param preceding - whether to take the header of the preceding cell
         */
        private RecyclerView.ViewHolder getHeaderViewHolder(RecyclerView parent,
                                                   int position,
                                                   boolean preceding) {

            // This rejects negative positions, such as NO_POSITION.
            if (position < 0) {
                return null;
            }

            // no header positions set
            if (headerPositions == null) {
                return null;
            }

            // checking if raw position has a header for itself, or header is
            // for preceding cell
            int headerPosition = 0;

            // With preceding set, the stored header position is reduced by 1. Example: with a map
            // of {5:5, 6:5}, position 5 and preceding true give 4. A position with no entry keeps
            // headerPosition at 0.
            if (headerPositions.get(position) != null) {
                if (preceding) {
                    headerPosition = headerPositions.get(position) - 1;
                }
                else {
                    headerPosition = headerPositions.get(position);
                }
            }

            // fall back to the header of the raw position
            if (headerPosition < 0) {
                headerPosition = headerPositions.get(position);
            }

            // check the cache
            RecyclerView.ViewHolder cached = headerCache.get(headerPosition);
            // Cache hits skip the adapter entirely and return the holder bound earlier.
            if (cached != null) {
                return cached;
            }
            // no cache, find the real position for it
            else {
                // Finds the first key in map order whose value equals headerPosition, with the
                // Integer unboxed for the comparison. If none matches, the holder is bound for the
                // original position but cached under headerPosition.
                for (Integer index : headerPositions.keySet()) {
                    if (headerPositions.get(index) == headerPosition) {
                        position = index;
                        break;
                    }
                }
            }

            // get from adapter, add to cache
            RecyclerView.ViewHolder viewHolder;

            RecyclerView.Adapter adapter = parent.getAdapter();
            // Creates a separate holder from the one on screen, so binding it does not disturb the
            // visible cells. The adapter must be set.
            int type = adapter.getItemViewType(position);
            viewHolder = adapter.createViewHolder(parent, type);

            View headerView = viewHolder.itemView;

            adapter.bindViewHolder(viewHolder, position);

            layoutHeader(parent, headerView);

            // cache
            headerCache.put(headerPosition, viewHolder);

            return viewHolder;
        }

        /**
         * The width is forced to the parent width minus horizontal padding, while the height is
         * left unspecified so the header takes its natural height. The header's LayoutParams must
         * be non-null.
         */
        private void layoutHeader(RecyclerView parent, View header) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

            int childWidthSpec = ViewGroup.getChildMeasureSpec(
                    widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(),
                    header.getLayoutParams().width);

            int childHeightSpec = ViewGroup.getChildMeasureSpec(
                    heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(),
                    header.getLayoutParams().height);

            header.measure(childWidthSpec, childHeightSpec);

            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }

        private int getHeaderTop(View view) {
            // Adding translationY makes animated items count at the position where they are drawn.
            return view.getTop() + (int) view.getTranslationY();
        }

    }

}
