/*
 * Supplies the gallery's cells for a list of upload items, first filling each one with a default
 * image and then with a cached bitmap or a background load. getView creates or reuses a
 * MyImageItem, calls bindItem and, when the item has an owning controller, registers the view with
 * it. On a cache miss, bindItem tags the view with its item and submits a load on the TaskPool,
 * throttled by the item's nextLoadTime. onImageLoaded drops results for items no longer in the
 * list and posts the others to the main-looper handler as message 100. release closes the cache
 * and stops the pool, and bindItem, refreshView and refreshItem check isClosed before touching the
 * cache.
 */
package com.Meltavex.EditPhoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.Meltavex.Background.Service.Up_Load_Item;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

import java.util.ArrayList;

import unnamed.BitmapRecycler;
import unnamed.ImageAdapterHandler;
import unnamed.ImageLoadCallback;
import unnamed.ImageSource;
import unnamed.ReferenceCache;
import unnamed.TaskMessage;
import unnamed.TaskPool;
import unnamed.UploadController;

public class ImageAdapter extends BaseAdapter implements ImageLoadCallback
{
	private final boolean preloadCount = false;
	private final int preloadCount2 = 20;
	private final int thumbSize = 30;
	private final int maxCacheSize = 100;
	/**
	 * Bound to the main looper, so messages 10 and 100 are handled on the UI thread whichever
	 * thread sends them.
	 */
	private Handler handler = new ImageAdapterHandler(this, Looper.getMainLooper());
	private GalleryFlow gallery;
	private ArrayList items;
	private Context context;
	private RectF tempRect;
	/**
	 * Runs the loads submitted from bindItem; onImageLoaded reads the bitmap and the original
	 * TaskMessage back out of it.
	 */
	private TaskPool loader;
	private boolean paused = false;

	private ReferenceCache cache;

	public ImageAdapter(Context context, ArrayList uploadItems, GalleryFlow gallery, ImageSource source)
	{
		this.gallery = gallery;
		this.tempRect = new RectF();
		this.loader = new TaskPool(3);
		this.context = context;
		this.items = uploadItems;
		if (this.items != null)
		{
			for (int i = 0; i < this.items.size(); i++)
			{
				Up_Load_Item item = (Up_Load_Item) this.items.get(i);
				if (item != null)
				{
					// nextLoadTime holds the retry deadline in milliseconds. -1 means no load is
					// pending, so every item qualifies for its first load.
					item.nextLoadTime = -1;
				}
			}

			// Created only for a non-null list, so with a null list the cache stays null and
			// bindItem never gets past the default image.
			this.cache = new ReferenceCache(5);
			this.cache.setListener(new BitmapRecycler(this));
		}
	}
	
	@Override
	public int getCount()
	{
		if(items == null)
		{
			return 0;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the upload item.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Null and already recycled bitmaps are skipped, so a dropped result can pass through here
	 * without a check by the caller.
	 */
	private void recycleBitmap(Bitmap bitmap)
	{
		if (bitmap != null)
		{
			if (!bitmap.isRecycled())
			{
				bitmap.recycle();
			}
		}
	}

	private void bindItem(MyImageItem imageView, Up_Load_Item item)
	{
		if (imageView == null)
		{
			return;
		}

		// Clearing the tag means only a view still waiting for a load carries its item, which is
		// how refreshItem finds it with findViewWithTag.
		imageView.setTag(null);
		Bitmap bitmap = MyApplication.getInstance().getDefaultImage();
		if (bitmap != null)
		{
			imageView.setImageBitmap(bitmap);
		}
		else
		{
			imageView.setImageResource(R.drawable.default_img);
		}
		
		// While paused, or once the cache is closed, views keep the default image and no load is
		// started.
		if (this.cache != null && !this.cache.isClosed() && !this.paused)
		{
			if (item != null)
			{
				Bitmap cachedBitmap = (Bitmap) this.cache.get(item.getUriString());
				if (cachedBitmap != null)
				{
					BitmapDrawable drawable = new BitmapDrawable(cachedBitmap);
					drawable.setAntiAlias(true);
					imageView.setImageDrawable(drawable);
					int[] transform = item.getTransform();
					// The crop is only stored in the view here; it is applied at the view's next
					// onDraw, against the cached bitmap's size.
					imageView.setCrop(transform, true);
				}
				else
				{
					imageView.setTag(item);
					// a pending load is not resubmitted until its 20 second retry time has passed
					if (item.nextLoadTime <= System.currentTimeMillis())
					{
						item.nextLoadTime = -1;
						TaskMessage msg = new TaskMessage();
						// The item travels in the TaskMessage so onImageLoaded can recover it
						// through getResultObject.
						msg.obj = item;
						if (item.submitWithCallback(this, msg, loader, context, false, true))
						{
							// The deadline is set only when the submit is accepted. If it is
							// refused, nextLoadTime stays -1 and the next bind tries again at once. A
							// submit at t=1000 blocks resubmission until t=21000.
							item.nextLoadTime = (System.currentTimeMillis() + 20000);
						}
					}
				}
			}
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		MyImageItem imageView;
		Up_Load_Item item;

		if (view == null)
		{
			imageView = new MyImageItem(this.context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); 
			int height = parent.getHeight();
			int width = parent.getWidth();
			// Integer width is two thirds of the parent's width, capped at its height: a 900x400
			// parent gives min(400, 600) = 400, a 300x400 parent gives 200.
			int itemWidth = Math.min(height, width * 2 / 3);
			imageView.setLayoutParams(new Gallery.LayoutParams(itemWidth, height));
		}
		else
		{
			imageView = (MyImageItem) view;
		}

		if (!this.items.isEmpty())
		{
			// A position past the last index falls back to the first item instead of throwing.
			item = (Up_Load_Item) this.items.get((position > this.items.size() - 1) ? 0 : position);
		}
		else
		{
			item = null;
		}

		bindItem(imageView, item);
		// Every bind of an owned item registers the view again and calls start again; an item
		// without an owner turns the overlay text off.
		UploadController controller = item != null ? item.getOwner() : null;
		if (controller != null)
		{
			controller.addItem(imageView);
			controller.start();
		}
		else
		{
			imageView.setShowText(false);
		}

		return imageView;
	}

	public void onImageChanged(String uri, Bitmap bitmap)
	{
		if (this.cache != null && !this.cache.isClosed())
		{
			refreshView();
		}
	}

	public void setPaused(boolean paused)
	{
		this.paused = paused;
	}

	public void refreshView()
	{
		if (this.cache != null && !this.cache.isClosed())
		{
			// Nothing is sent once the cache is closed or was never created.
			this.handler.sendEmptyMessage(10);
		}

	}

	@Override
	public void onImageLoaded(TaskMessage message)
	{
		Bitmap bitmap;
		TaskMessage resultMessage;
		if (message == null || this.loader == null)
		{
			return;
		}

		bitmap = this.loader.getResultBitmap(message);
		resultMessage = this.loader.getResultObject(message);
		if (resultMessage == null || this.items == null)
		{
			recycleBitmap(bitmap);
			return;
		}

		Up_Load_Item item = (Up_Load_Item) resultMessage.obj;
		if (item == null)
		{
			recycleBitmap(bitmap);
			return;
		}

		// An item removed from the list since its load began gets its bitmap recycled and
		// nextLoadTime cleared, so it loads at once if it is added back.
		if (!this.items.contains(item))
		{
			item.nextLoadTime = -1;
			recycleBitmap(bitmap);
			return;
		}

		// A null bitmap sends nothing and leaves nextLoadTime set, so the item is not retried
		// until its 20 second deadline has passed.
		if (bitmap != null)
		{
			// Index 0 is the item and index 1 the bitmap; whoever handles message 100 must read
			// them in that order.
			Object messageObject[] = new Object[2];
			messageObject[0] = item;
			messageObject[1] = bitmap;

			Message msg = Message.obtain();
			msg.what = 100;
			msg.obj = messageObject;
			this.handler.sendMessage(msg);
		}
	}

	public void refreshItem(Up_Load_Item item)
	{
		if (this.cache != null && !this.cache.isClosed() && item != null)
		{
			// Only a view still tagged with this item, meaning one that was waiting for a load, is
			// found; otherwise the whole gallery is refreshed.
			MyImageItem imageView = (MyImageItem) this.gallery.findViewWithTag(item);
			if (imageView == null)
			{
				refreshView();
			}
			else
			{
				int transform[] = item.getTransform();
				imageView.setCrop(transform, true);
				imageView.invalidate();
			}
		}
	}

	public void release()
	{
		if (cache != null)
		{
			this.cache.close();
		}
		if (this.loader != null)
		{
			this.loader.stopAll();
		}
	}

	/**
	 * These static accessors expose private fields and methods to code that holds an adapter
	 * reference.
	 */
	public static ArrayList getItems(ImageAdapter adapter)
	{
		return adapter.items;
	}

	public static void recycleBitmap(ImageAdapter adapter, Bitmap bitmap)
	{
		adapter.recycleBitmap(bitmap);
	}

	public static ReferenceCache getCache(ImageAdapter adapter)
	{
		return adapter.cache;
	}

	public static boolean isPaused(ImageAdapter adapter)
	{
		return adapter.paused;
	}

	public static GalleryFlow getGallery(ImageAdapter adapter)
	{
		return adapter.gallery;
	}
}
