/*
 * Supplies a ViewPager with one preview fragment per collection item, picking the fragment class
 * from the item's media type plugin. getItem builds the fragment through createItem and caches it
 * by position, instantiateItem records each page object's position, and destroyItem drops both
 * entries. For media types that support thumbnails, the fragment gets a representation whose
 * bitmap is loaded from the item's big thumbnail URL, or the small one when the big one is null.
 */
package com.gallavio.android.activities.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.gallavio.android.activities.CollectionItemPreviewFragment;
import com.gallavio.client.collection.Collection;
import com.gallavio.client.collection.ViewTypes;
import com.gallavio.client.mediatype.MediaTypePlugin;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.ui.OpenItemRepresentation;
import com.gallavio.util.BitmapUtils;

import java.util.HashMap;

public class CollectionViewPagerAdapter extends FragmentStatePagerAdapter {

	private final Collection mCollection;
	private final Long collectionId;
	private final Context mContext;
	/**
	 * Position of each page object returned by instantiateItem; entries are removed in
	 * destroyItem.
	 */
	private final HashMap<Object, Integer> mObjectMap = new HashMap<Object, Integer>();
	/**
	 * Fragments created by getItem, keyed by position, read by getFragment.
	 */
	private final SparseArray<Fragment> mPageReferences = new SparseArray<Fragment>();

	public CollectionViewPagerAdapter(Context context, FragmentManager fragmentManager, Collection collection, Long collectionId) {
		super(fragmentManager);
		this.mCollection = collection;
		this.collectionId = collectionId;
		this.mContext = context;
	}


	@Override
	public Fragment getItem(int position) {
		CollectionItemPreviewFragment fragment = createItem(position);
		mPageReferences.put(position, fragment);
		return fragment;
	}

	@Override
	public int getCount() {
		// Page count follows the collection's item count at the time of the call.
		return this.mCollection.getItemsCount();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mObjectMap.remove(object);
		mPageReferences.remove(position);
		// The cached references are dropped first; an IllegalStateException from the fragment
		// manager is then swallowed so paging continues.
		try {
			super.destroyItem(container, position, object);
		} catch (IllegalStateException exc) {
			// Ignored: the fragment could not be removed at this time.
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object fragment = super.instantiateItem(container, position);
		mObjectMap.put(fragment, position);
		return fragment;
	}

	/**
	 * The item's view type ordinal is mapped to a media type to choose the plugin; the fragment
	 * receives the collection id and its position.
	 */
	public CollectionItemPreviewFragment createItem(int position) {
		final MediaTypePlugin mediaTypePlugin = MediaTypePluginManager.getMediaTypePlugin(
				ViewTypes.getMediaType(this.mCollection.getItemViewType(position).ordinal()));
		final CollectionItemPreviewFragment fragment = ((CollectionItemPreviewFragment) mediaTypePlugin.createCollectionItemPreviewFragment())
				.withCollectionId(collectionId)
				.withPosition(position);

		if (mediaTypePlugin.supportsThumbnailAndPreview()) {
			bindPreviewDownloader(fragment, position);
		}

		return fragment;
	}

	protected void bindPreviewDownloader(CollectionItemPreviewFragment frag, int position) {
		final String bigThumbnailUrl = mCollection.getBigThumbnailUrl(position);
		// Falls back to the small thumbnail URL when there is no big one.
		final String url = bigThumbnailUrl != null ? bigThumbnailUrl : mCollection.getSmallThumbnailUrl(position);

		// The lambda defers the download: getBitmap runs only when the representation calls it.
		final OpenItemRepresentation.RemoteNeaterVersion remoteNeaterVersion =
                () -> BitmapUtils.getBitmap(url);

		OpenItemRepresentation representation =
                new OpenItemRepresentation((String) null)
                        .withRemoteNeaterVersion(remoteNeaterVersion);
		frag.setResource(representation);
	}

	/**
	 * Searches the fragment that was shown at the given position.
	 * @param position position of the displayed fragment
	 * @return the displayed fragment found at the given position, or a newly created one if it wasn't found
	 */
	public Fragment getFragment(int position) {
		// Only positions for which getItem was called are cached; otherwise
		// the fragment is created again.
		Fragment fragment = mPageReferences.get(position);
		if(fragment == null) {
			return getItem(position);
		}
		return fragment;
	}

}
