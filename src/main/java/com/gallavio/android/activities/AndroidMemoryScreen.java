package com.gallavio.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity dedicated to the "Memory" mini-game easter egg.
 */
public class AndroidMemoryScreen extends Activity {

	private static final String TAG_LOG = "AndroidMemoryScreen";

	// Possible dialog IDs for the Easter egg
	private final static int DIALOGID_WELCOME = 10;
	private final static int DIALOGID_WON = 11;

	// Team members (enter also user pics up to the max number). We add also
	// an egg and the app icon
	private static final int TEAM_MEMBERS = 9;
	/**
	 * Twenty cards form ten pairs: nine team members plus one extra front, so 2 * 9 + 2 = 20. The
	 * pair values 0..9 index mCardFrontResources, which is sized 10 to match.
	 */
	private static final int TOTAL_CARDS = (2 * TEAM_MEMBERS) + 2;

	private int attempts = 0;// user attempts
	/**
	 * Holds each card position's pair index; filled by createCouples before any card view is
	 * assigned, because assignMemoryCardView reads it.
	 */
	private int mCardCouples[] = new int[TOTAL_CARDS];

	private ImageView mCardViews[];
	private CardFront mCardFrontResources[];
	private ImageView mSelectedCard;

	// info panel
	private ImageView mImgInfoPanel;
	private TextView  mTxtInfoPanel;
	private View 	  mLayInfoPanel;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.actmemory);

		mLayInfoPanel = findViewById(R.id.memory_layinfopanel);
		// hide info panel
		mLayInfoPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInfoPanel();
			}
		});

		// Instantiate image and text views of the info panel
		mImgInfoPanel = (ImageView) findViewById(R.id.memory_imginfopanel);
		mTxtInfoPanel = (TextView)  findViewById(R.id.memory_txtinfopanel);
		
		// create resources, one per couple
		mCardFrontResources      = new CardFront[10];
		// team members
		mCardFrontResources[0]   = new CardFront(R.drawable.memory_cardimg01, "Luca Ferri");
		mCardFrontResources[1]   = new CardFront(R.drawable.memory_cardimg02, "Marta Conti");
		mCardFrontResources[2]   = new CardFront(R.drawable.memory_cardimg03, "Giulia Serra");
		mCardFrontResources[3]   = new CardFront(R.drawable.memory_cardimg04, "Davide Leone");
		mCardFrontResources[4]   = new CardFront(R.drawable.memory_cardimg05, "Sara Fontana");
		mCardFrontResources[5]   = new CardFront(R.drawable.memory_cardimg06, "Nicola Greco");
		mCardFrontResources[6]   = new CardFront(R.drawable.memory_cardimg07, "Elena Marchi");
		mCardFrontResources[7]   = new CardFront(R.drawable.memory_cardimg08, "Tommaso Riva");
		mCardFrontResources[8]   = new CardFront(R.drawable.memory_cardimg09, "Chiara Villa");
		// Add what we get from the user pics
		List<CardFront> pics = getUserPictures();
		// add custom pictures
		pics.add(new CardFront(R.drawable.memory_egg));
		pics.add(new CardFront(R.drawable.common_imgapplogo));
		pics.add(new CardFront(R.drawable.common_imgwarning));
		pics.add(new CardFront(R.drawable.common_imgcompleted));

		// getUserPictures returns at most five pictures and four fixed ones are appended, so index
		// 3 always exists. With no user pictures it is the app logo's successor in the list,
		// common_imgcompleted; with four or more it is a user picture.
		mCardFrontResources[9]   = pics.get(3); //fill last one
		
		// Shuffle the cards
		createCouples();
		
		// Instantiate card views
		mCardViews      = new ImageView[TOTAL_CARDS];
		assignMemoryCardView(0, R.id.memory_card01);
		assignMemoryCardView(1, R.id.memory_card02);
		assignMemoryCardView(2, R.id.memory_card03);
		assignMemoryCardView(3, R.id.memory_card04);
		assignMemoryCardView(4, R.id.memory_card05);
		assignMemoryCardView(5, R.id.memory_card06);
		assignMemoryCardView(6, R.id.memory_card07);
		assignMemoryCardView(7, R.id.memory_card08);
		assignMemoryCardView(8, R.id.memory_card09);
		assignMemoryCardView(9, R.id.memory_card10);
		assignMemoryCardView(10, R.id.memory_card11);
		assignMemoryCardView(11, R.id.memory_card12);
		assignMemoryCardView(12, R.id.memory_card13);
		assignMemoryCardView(13, R.id.memory_card14);
		assignMemoryCardView(14, R.id.memory_card15);
		assignMemoryCardView(15, R.id.memory_card16);
		assignMemoryCardView(16, R.id.memory_card17);
		assignMemoryCardView(17, R.id.memory_card18);
		assignMemoryCardView(18, R.id.memory_card19);
		assignMemoryCardView(19, R.id.memory_card20);
		
		
		// no card selected yet
		mSelectedCard = null;
		
		// show egg (and init) if this is a new start
		if(savedInstanceState == null) {
			showDialog(DIALOGID_WELCOME);
			//init
			attempts=0;
		}
	}

	/**
	 * Shows Dialogs depending on the dialogId
	 */
	@Override
	protected Dialog onCreateDialog(int dialogId) {
		String message = null;
		DialogInterface.OnClickListener listener = null;

		// setup dialog properties based on the type of dialog
		switch(dialogId) {

		case DIALOGID_WELCOME:
			message = "Know the Team!"; 
			listener =
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
				}
			};
			break;
			
		case DIALOGID_WON:
			// Ten matches in ten attempts scores 1000/10 = 100%; twenty attempts gives 50%. The
			// dialog is only shown after at least one second pick, so attempts is never zero here.
			message = "Your score: " + Math.round(1000f/attempts)  +"%"; 
			listener =
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					// finish!
					AndroidMemoryScreen.this.finish();
				}
			};
			break;

		default:
			return super.onCreateDialog(dialogId);	        	
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Easter Egg")
		.setMessage(message)
		.setPositiveButton("OK", listener)
		.setCancelable(false)
		.setIcon(R.drawable.memory_egg);

		return builder.create();
	}

	/**
	 * Assign a memory card view 
	 */
	private void assignMemoryCardView(int index, int viewId) {
		ImageView view    = (ImageView) findViewById(viewId);
		
		mCardViews[index] = view;
		// Matching compares these tags, so two views match exactly when they share a pair index.
		view.setTag(mCardCouples[index]);
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cardClick((ImageView)arg0);
			}
		});
		
		StateListDrawable drawable = new StateListDrawable();
		
		// Add the state of the card when disabled (when it's "selected")
		drawable.addState(new int[] {-android.R.attr.state_enabled}, 
						  mCardFrontResources[mCardCouples[index]].getSmall());
		
		// Default (when enabled)
		drawable.addState(new int[] { }, 
				   		  getResources().getDrawable(R.drawable.square_accent));

		view.setImageDrawable(drawable);
		
	}
	
	/**
	 * Main logic function, managing card click
	 * @param memoryCardView: selected card view
	 */
	private void cardClick(final ImageView memoryCardView) {
		
		// disable the view
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				// Try to disable view as fast as possible
				memoryCardView.setEnabled(false);
			}
			
			@Override
			protected Void doInBackground(Void... arg0) {	
				return null;
			}
		}.execute();

		// if first card, selects it and go ahead
		if(mSelectedCard == null) {
			mSelectedCard = memoryCardView;
			return;
		} else {
			// attempts sample
			attempts++;
		}

		// if the selected card is the same as the previous, unselect after the match
		if(mSelectedCard.getTag().equals(memoryCardView.getTag())) {
			
			mSelectedCard = null;
			
			final Integer tag = (Integer) memoryCardView.getTag(); 
			// if team member show info on click after the match
			if(mCardFrontResources[tag].isTeamMember()) {
				magnifyCard(tag);
			// show egg on click after all couples matched
			} else {
				checkFinish();
			}
		// no match 
		} else {

			// Start a short task that will disable all the cards
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {
					for (ImageView view : mCardViews) {
						if (view != null) {
							view.setClickable(false);
						}
					}
				}

				@Override
				protected Void doInBackground(Void... arg0) {
					try {
						Thread.sleep(750);
					} catch (InterruptedException e) {
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					for (ImageView view : mCardViews) {
						if (view != null) {
							view.setClickable(true);
						}
					}

					// un-select card
					mSelectedCard.setEnabled(true);
					memoryCardView.setEnabled(true);
					mSelectedCard = null;
				}
			}.execute();	
		}
	}

	/**
	 * Show card info 
	 * @param tag index of the matched card front
	 */
	private void magnifyCard(final Integer tag) {
		CardFront selectedCard = mCardFrontResources[tag];
		
		// Cards without a large image have nothing to magnify, and in that case the win check does
		// not run from here.
		if(selectedCard.getLarge() == null) {
			return;
		}
		
		// show image
		mImgInfoPanel.setImageDrawable(selectedCard.getLarge());


		if(StringUtil.isNotNullNorEmpty(selectedCard.getDescription())) {
			// set name and role
			mTxtInfoPanel.setText(selectedCard.getDescription());
			//show
			showInfoPanel(true);
		} else {
			showInfoPanel(false);
		}

	}

	/**
	 * Ends the game
	 */
	private void checkFinish() {
		for(ImageView view : mCardViews) {
			// The game is over only when every card is disabled, that is, face up.
			if(view.isEnabled()) {
				return;
			}
		}
		// finish
		showDialog(DIALOGID_WON);
	}

	/**
	 * Instantiates fixed sequence of card and mixes it
	 */
	private void createCouples() {
		List<Integer> couples = new ArrayList<Integer>();
		// temp list to extract number
		for(Integer i=0; couples.size() < TOTAL_CARDS; i++) {
			couples.add(i);
			couples.add(i);
		} 
		
		// random mixing of couples
		for(int i=0; i < TOTAL_CARDS; i++) {
			// Math.random() is in [0,1), so ceil(r*size)-1 falls in 0..size-1; it would only be -1
			// if r were exactly 0.
			int pick = (int)Math.ceil(Math.random()*couples.size())-1;
			mCardCouples[i] = couples.get(pick);
			// remove used item
			couples.remove(pick);
		}
	}

	/**
	 * Standard back button override
	 */
	@Override
	public void onBackPressed() {
		// Back closes an open info panel, which also triggers the win check, before leaving the
		// screen.
		if(mLayInfoPanel.getVisibility() == View.VISIBLE) {
			// hide panel first
			hideInfoPanel();
		} else {
			super.onBackPressed();
		}
	}
	/**
	 * Removes big information panel and checks whether the game is over
	 */
	public void hideInfoPanel() {
		// hide info panel
		mLayInfoPanel.setVisibility(View.GONE);
		// check if you have won
		checkFinish();

	}

	/**
	 * Shows the panel
	 * @param showText: whether to show text
	 */
	public void showInfoPanel(boolean showText) {
		mLayInfoPanel.setVisibility(View.VISIBLE);

		if(showText) {
			mTxtInfoPanel.setVisibility(View.VISIBLE);
		} else {
			// hide text panel if not needed
			mTxtInfoPanel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Get user pictures as memory sample
	 * @return picture list
	 */
	private List<CardFront> getUserPictures() {
		List<CardFront> pics = new ArrayList<CardFront>();
		int counter = 0;
		
		// Gets the metadata table of the pictures source
		Table metadataTable = AppInitializer.i(getApplicationContext()).getController().getRefreshablePluginManager().
			getRefreshablePlugin(RefreshablePluginManager.GALLERY_ID).getMetadataTable();
		QueryResult result = null;
		try {
			metadataTable.open();
			// filter valid ones only
			QueryFilter myFilter = metadataTable.createQueryFilter();
			// Keeps only rows whose deleted column equals 0; results are ordered by creation_date
			// descending, newest first.
			myFilter.addValueFilter(metadataTable.getColIndexOrThrow("deleted"), true, 0, 0L);
			// search most recent items
			result = metadataTable.query(myFilter,
					   					 metadataTable.getColIndexOrThrow("creation_date"),
					   					 false);
			// At most five pictures are taken; rows without a thumbnail, or whose thumbnail can't
			// be opened, are skipped and not counted.
			while(counter < 5 && result.hasMoreElements() ) {
				Tuple tuple = result.nextElement();
				String thumbnailPath= tuple.getStringField(metadataTable.getColIndexOrThrow("thumbnail_path"));
				String previewPath = tuple.getStringField(metadataTable.getColIndexOrThrow("preview_path"));

				if(StringUtil.isNotNullNorEmpty(thumbnailPath)) {
					CardFront pic = new CardFront(thumbnailPath, previewPath);
					if(pic.getSmall() != null) {
						pics.add(pic);
						counter++;
					}
				}	
			}
		} catch (Throwable e) {
			Log.error(TAG_LOG, "Unable to pick user pictures", e);
		} finally {
			if (metadataTable != null) {
				try {
					metadataTable.close();
				} catch (Throwable e) {
					// don't care
				}
			}
			if (result != null) {
				result.close();
			}
		}
		return pics;

	}
	
	/**
	 * Inner clas facility for card resources
	 *
	 */
	public class CardFront {
		
		private String   description = null;
		private Drawable small = null;
		private Drawable large = null;
		
		/**
		 * Creates a card with a description
		 * @param id card resource (expected to be a large image)
		 * @param description
		 */
		public CardFront(int id, String description) {
			this.description = description;
			
			small = getResources().getDrawable(id);
			
			// Only cards with a description get a large image for the info panel; mutate keeps
			// state changes on the small copy apart from the shared resource.
			if(isTeamMember()) {
				small.mutate(); // clone drawable
				large = getResources().getDrawable(id);
			}
		}
		
		/**
		 * Creates item from user resources
		 * @param smallPath
		 * @param largePath
		 */
		public CardFront(String smallPath, String largePath) {
			small = null;
			large = null;
			
			try {
				small = Drawable.createFromStream(
		        getContentResolver().openInputStream(Uri.parse(smallPath)), smallPath); 
			} catch (Exception e) {
				Log.error(TAG_LOG,"Issue loading user thumbnails");
			}

			// User pictures reuse the thumbnail as the large image, and only when both a preview
			// path exists and the thumbnail loaded; otherwise the card is not magnified.
			if(StringUtil.isNotNullNorEmpty(largePath) && small!=null) {
				small.mutate(); // clone drawable
				large = small;
			} 
		}
		
		/**
		 * Creates a card
		 * @param id card resource (expected to be a large image)
		 */
		public CardFront(int id) {
			this(id, null);
		}
		
		/**
		 * small drawable for memory card
		 * @return
		 */
		public Drawable getSmall() {
			return small;
		}
		
		/**
		 * large drawable for magnified action, if null no magnification requested
		 * @return
		 */
		public Drawable getLarge() {
			return large;
		}
		
		/**
		 * Member team check, 
		 * @return 
		 */
		public boolean isTeamMember() {
			// Any card built with a non-null description counts as a team member, including user
			// pictures never do.
			return description != null;
		}
		
		/**
		 * Returns description (name and role)
		 * @return
		 */
		public String getDescription() {
			return description;
		}
	}
}
