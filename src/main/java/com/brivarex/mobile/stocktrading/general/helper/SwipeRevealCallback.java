/*
 * Gives RecyclerView rows a click-to-reveal back view and drags that start on touch.
 * SwipeRevealCallbackBuilder wraps a SwipeRevealAdapter in CallbackWrapper, which forwards moves
 * and swipes to the adapter, and builds the helper; the adapter must then receive that helper
 * through setItemTouchHelper, because bindTouchListener and bindRevealClick do nothing without it.
 * The adapter tracks one open row in openedPosition and one open animator, slides the front view
 * left through its margins to uncover the back view, closes the row on a later click or touch, and
 * forgets it once it scrolls out of view.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.util.Logger;

import security.threat.StringDecoder;

public class SwipeRevealCallback extends ItemTouchHelper {

	public SwipeRevealCallback(ItemTouchHelper.Callback wrapper) {
		super(wrapper);
	}

	public static class SwipeRevealCallbackBuilder {

		private CallbackWrapper wrapper;

		public SwipeRevealCallbackBuilder(SwipeRevealAdapter adapter) {
			wrapper = new CallbackWrapper(adapter);
		}

		public SwipeRevealCallback build() {
			return new SwipeRevealCallback(wrapper);
		}

	}

	/**
	 * Long-press drag and user swipes are both off, so rows move only through startDrag calls made
	 * by bindTouchListener.
	 */
	private static class CallbackWrapper extends ItemTouchHelper.Callback {

		private SwipeRevealAdapter callback;
		private boolean longPressEnabled = false;
		private boolean swipeEnabled = false;

		public CallbackWrapper(SwipeRevealAdapter callback) {
			super();
			this.callback = callback;
		}

		@Override
		public boolean isItemViewSwipeEnabled() {
			return swipeEnabled;
		}

		@Override
		public boolean isLongPressDragEnabled() {
			return longPressEnabled;
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
			// Without an adapter, every move is refused.
			return callback != null ? callback.onMove(recyclerView, viewHolder, target) : false;
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
			if (callback != null) {
				callback.onSwiped(viewHolder, direction);
			}
		}

		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			// Gives every row the same drag and swipe direction flags; user swipes never start,
			// because isItemViewSwipeEnabled returns false.
			return makeMovementFlags(3, 16);
		}
	}

	/**
	 * The front view slides, the back view is what it uncovers, and the clickable view is what
	 * opens the reveal.
	 */
	public abstract static class SwipeRevealViewHolder extends RecyclerView.ViewHolder {

		public SwipeRevealViewHolder(View itemView) {
			super(itemView);
		}

		public abstract View getFrontView();

		public abstract View getClickableView();

		public abstract View getBackView();
	}

	public abstract static class SwipeRevealAdapter<VH extends SwipeRevealViewHolder> extends RecyclerView.Adapter<VH> {

		//see if this item is opened or closed
		protected int openedPosition = -1;
		/**
		 * Holds the most recent open animation; closeOpenedItem cancels it if it is still running,
		 * and its cancel listener then animates the row closed.
		 */
		protected ValueAnimator animator;
		protected ItemTouchHelper itemTouchHelper;
		/**
		 * Set in onAttachedToRecyclerView; closeOpenedItem needs it to find the open row's holder.
		 */
		RecyclerView recyclerView;

		public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
			this.itemTouchHelper = itemTouchHelper;
		}

		public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

		public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

		/**
		 * Starts a drag on ACTION_DOWN over the given handle view and returns false so the view's
		 * other handlers still receive the touch; nothing is bound when the helper or view is
		 * null.
		 */
		protected void bindTouchListener(final SwipeRevealViewHolder holder, View view) {
			if (itemTouchHelper != null && view != null) {
				view.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
							itemTouchHelper.startDrag(holder);
						}
						return false;
					}
				});
			}
		}

		@Override
		public void onAttachedToRecyclerView(RecyclerView recyclerView) {
			super.onAttachedToRecyclerView(recyclerView);
			this.recyclerView = recyclerView;
			this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					// For example, with row 7 open and rows 10 to 18 visible, openedPosition is
					// reset to -1 without any close animation.
					if (openedPosition == -1) {
						return;
					}
					RecyclerView.LayoutManager layoutManager = SwipeRevealAdapter.this.recyclerView.getLayoutManager();
					// With any other layout manager, scrolling never clears openedPosition.
					if (layoutManager instanceof LinearLayoutManager) {
						LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
						int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
						int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
						if (openedPosition < firstVisibleItemPosition || openedPosition > lastVisibleItemPosition) {
							openedPosition = -1;
						}
					}
				}
			});
		}

		/**
		 * A click records the row's adapter position as open and animates a margin from 0 to the
		 * pixel size of revealWidthRes over 200 ms; binding requires both a helper and a holder.
		 */
		protected void bindRevealClick(final SwipeRevealViewHolder holder, final int revealWidthRes) {
			if (itemTouchHelper != null && holder != null) {
				com.appdynamics.eumagent.runtime.i.a(holder.getClickableView(), new View.OnClickListener() {
					@Override
					public void onClick(View clickedView) {
						// a click while an item is open only closes that item
						if (openedPosition != -1) {
							closeOpenedItem();
							return;
						}
						Context context = clickedView.getContext();

						openedPosition = holder.getAdapterPosition();
						animator = ValueAnimator.ofInt(0, context.getResources().getDimensionPixelSize(revealWidthRes));
						animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animator) {
								int newMargin = (int) animator.getAnimatedValue();
								ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.getFrontView().getLayoutParams();
								// For example, at an animated value of 120 the front view's
								// margins become -120 left and 120 right, and the back view's left
								// margin becomes -120.
								layoutParams.setMargins(-newMargin, 0, newMargin, 0);
								holder.getFrontView().setLayoutParams(layoutParams);
								layoutParams = (ViewGroup.MarginLayoutParams) holder.getBackView().getLayoutParams();
								layoutParams.setMargins(-newMargin, 0, 0, 0);
								holder.getBackView().setLayoutParams(layoutParams);
							}
						});
						animator.addListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {
								Logger.debug(StringDecoder.decode(2893), StringDecoder.decode(2894));
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								Logger.debug(StringDecoder.decode(2891), StringDecoder.decode(2892));
							}

							@Override
							public void onAnimationCancel(Animator animation) {
								Logger.debug(StringDecoder.decode(2889), StringDecoder.decode(2890));
								// A cancel, which closeOpenedItem triggers while the row is still
								// opening, reverses from the current margin.
								animateClose(holder);
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
							}
						});

						animator.setDuration(200).start();
					}
				});

				// While any row is open, this consumes every touch on the row, and ACTION_DOWN
				// closes the open row, so the first tap only closes; with no open row it returns
				// false.
				holder.itemView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						if (openedPosition == -1) {
							return false;
						}

						if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
							closeOpenedItem();
						}
						return true;
					}
				});
			}
		}

		/**
		 * Returns false with openedPosition unchanged when nothing has been animated yet or when
		 * the open row's holder is not laid out. Otherwise it cancels a running open, whose cancel
		 * listener closes the row, or animates the idle open row closed, then clears
		 * openedPosition.
		 */
		protected synchronized boolean closeOpenedItem() {
			if (animator == null) {
				return false;
			}
			if (animator.isRunning()) {
				animator.cancel();
			} else {
				SwipeRevealViewHolder holder = (SwipeRevealViewHolder) recyclerView.findViewHolderForAdapterPosition(openedPosition);
				if (holder == null) {
					return false;
				}
				animateClose(holder);
			}
			openedPosition = -1;
			return true;
		}

		/**
		 * Animates from the front view's current right margin down to 0 over 200 ms using the same
		 * margin mapping as opening, so it works from a fully or partly open row.
		 */
		protected void animateClose(final SwipeRevealViewHolder holder) {
			Logger.debug(StringDecoder.decode(8083), StringDecoder.decode(8084));

			if (holder == null) {
				return;
			}

			ValueAnimator newAnimator = ValueAnimator.ofInt(((ViewGroup.MarginLayoutParams) holder.getFrontView().getLayoutParams()).rightMargin, 0);
			newAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int newMargin = (int) animation.getAnimatedValue();
					ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.getFrontView().getLayoutParams();
					layoutParams.setMargins(-newMargin, 0, newMargin, 0);
					holder.getFrontView().setLayoutParams(layoutParams);
					layoutParams = (ViewGroup.MarginLayoutParams) holder.getBackView().getLayoutParams();
					layoutParams.setMargins(-newMargin, 0, 0, 0);
					holder.getBackView().setLayoutParams(layoutParams);
				}
			});
			newAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					com.appdynamics.eumagent.runtime.i.a(holder.itemView, (View.OnClickListener) null);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});

			newAnimator.setDuration(200).start();

		}

	}
}
