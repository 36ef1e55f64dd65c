/*
 * Fills each row of a game list from a PkgameListItem and starts a download when the row's
 * download icon is tapped, with this adapter registered as the download observer. The row position
 * handed to AddDownload comes back in DownloadFileStart and DownloadFileFinish. Those callbacks
 * use it to set the matching item in the activity's showList to state "1" or "2" and then refresh
 * the list. getView then picks the icon drawable for the new state, so each row follows its
 * download. Layouts, views and drawables are all found by name at run time through getResId.
 */
package com.norvavel.pkgame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.activity.ActivityEveryonePlaying;
import com.norvavel.pkgame.service.MobileEduService;
import com.norvavel.pkgame.service.download.DownloadFileManagerObserver;
import com.norvavel.pkgame.service.vo.PkgameListItem;

import java.text.DecimalFormat;
import java.util.List;

public class EveryonePlayingAdapter extends ArrayAdapter<PkgameListItem> implements
		DownloadFileManagerObserver {

	private Context context;

	private LayoutInflater mInflater;

	private int resXmlId;

	/**
	 * Kept as the concrete activity because the download callbacks need its uiHandler and showList
	 * members, which the plain Context field does not offer.
	 */
	private ActivityEveryonePlaying icontext;

	public EveryonePlayingAdapter(ActivityEveryonePlaying context,
			List<PkgameListItem> objects) {
		super(context, 0, objects);
		this.context = context;
		// The layout is looked up once here, and getView inflates it for every row.
		resXmlId = getResId("list_item_everyone_playing", "layout");
		mInflater = LayoutInflater.from(context);
		icontext = context;
	}

	/*
	 * 得到资源标识符
	 */
	private int getResId(String variableName, String resc) {
		// Resolves a resource by name and type in the app's own package, so a missing name yields
		// 0 at run time instead of failing at compile time.
		return context.getResources().getIdentifier(variableName, resc,
				context.getPackageName());

	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so each row starts
		// from the layout's own images and nothing set for an earlier item carries over.
		View view = mInflater.inflate(resXmlId, null);
		final TextView gamename = (TextView) view.findViewById(getResId(
				"gamename", "id"));
		final TextView gamesize = (TextView) view.findViewById(getResId(
				"gamesize", "id"));
		final ImageView gameitemicon = (ImageView) view.findViewById(getResId(
				"gameitemicon", "id"));
		final TextView gameusercount = (TextView) view.findViewById(getResId(
				"gameusercount", "id"));
		final ImageView gamedownicon = (ImageView) view.findViewById(getResId(
				"gamedownicon", "id"));

		final PkgameListItem courseItem = getItem(position);

		// 游戏状态为下载
		if (courseItem.getgamestate().equals("1")) {
			// State "1" shows the xzz drawable and "2" shows the wc drawable; "0" or any other
			// value keeps the layout's icon. A null state throws here.
			gamedownicon.setBackgroundResource(getResId("xzz", "drawable"));
		} else if (courseItem.getgamestate().equals("2")) {
			gamedownicon.setBackgroundResource(getResId("wc", "drawable"));
		}

		gamedownicon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Files go into downgameload/ under the accessor's current directory and are named
				// after the game with an .apk suffix.
				String dir = Apis.getInstance().getFileAccessor()
						.getCurrentDir()
						+ "downgameload/";

				// States "0", "1" and "2" all queue the same AddDownload call, with this adapter
				// as observer and the row position as key; any other state does nothing on tap.
				if (courseItem.getgamestate().equals("0")) {
					Apis.getInstance()
							.getDownManger()
							.AddDownload(
									courseItem.getgameDownUrl(),
									dir,
									courseItem.getgameName() + ".apk",
									courseItem.getgameName(),
									courseItem.getapkinnerpkgname(),
									EveryonePlayingAdapter.this, position);
				} else if (courseItem.getgamestate().equals("1")) {
					Apis.getInstance()
							.getDownManger()
							.AddDownload(
									courseItem.getgameDownUrl(),
									dir,
									courseItem.getgameName() + ".apk",
									courseItem.getgameName(),
									courseItem.getapkinnerpkgname(),
									EveryonePlayingAdapter.this, position);
				}
				// 如果下载完成
				else if (courseItem.getgamestate().equals("2")) {
					Apis.getInstance()
							.getDownManger()
							.AddDownload(
									courseItem.getgameDownUrl(),
									dir,
									courseItem.getgameName() + ".apk",
									courseItem.getgameName(),
									courseItem.getapkinnerpkgname(),
									EveryonePlayingAdapter.this, position);
				}

			}
		});

		if (courseItem.getgameIcon() != null) {
			gameitemicon.setBackgroundDrawable(courseItem.getgameIcon());
		}
		gamename.setText(courseItem.getgameName());

		// This text is shown when the item has no size.
		String igamesize = "0 M";

		if (courseItem.getgamesize() != null) {

			// The size string is a byte count parsed as a long, so non-numeric text throws
			// NumberFormatException. For example, 5767168 / 1048576 = 5.5, shown as "5.5 M".
			float size = Long.valueOf(courseItem.getgamesize());

			size = size / (1024 * 1024);

			DecimalFormat fnum = new DecimalFormat("##0.0");

			igamesize = fnum.format(size) + " M";
		}
		gamesize.setText(igamesize);

		gameusercount.setText(courseItem.getgameUsercount() + "人在玩");

		// A null level counts as 0 and sets no stars. Levels 1 to 5 give the same xh background to
		// that many of gamelevel1 to gamelevel5, and other values leave all five as laid out.
		// Non-numeric text throws NumberFormatException.
		int level=0;
		if(courseItem.getgamelevel()!=null){
			level = Integer.valueOf(courseItem.getgamelevel());
		}

		if (level== 1) {
			ImageView gamelevel1 = (ImageView) view.findViewById(getResId(
					"gamelevel1", "id"));
			gamelevel1.setBackgroundDrawable(getContext().getResources().getDrawable(getResId("xh", "drawable")));
		} else if (level== 2) {
			ImageView gamelevel1 = (ImageView) view.findViewById(getResId(
					"gamelevel1", "id"));
			ImageView gamelevel2 = (ImageView) view.findViewById(getResId(
					"gamelevel2", "id"));
			gamelevel1.setBackgroundDrawable(getContext().getResources().getDrawable(getResId("xh", "drawable")));
			gamelevel2.setBackgroundDrawable(getContext().getResources().getDrawable(getResId("xh", "drawable")));
		} else if (level== 3) {
			ImageView gamelevel1 = (ImageView) view.findViewById(getResId(
					"gamelevel1", "id"));
			ImageView gamelevel2 = (ImageView) view.findViewById(getResId(
					"gamelevel2", "id"));
			ImageView gamelevel3 = (ImageView) view.findViewById(getResId(
					"gamelevel3", "id"));
			gamelevel1.setBackgroundDrawable(getContext().getResources().getDrawable(getResId("xh", "drawable")));
			gamelevel2.setBackgroundDrawable(getContext().getResources().getDrawable(getResId("xh", "drawable")));
			gamelevel3.setBackgroundDrawable(getContext().getResources().getDrawable(getResId("xh", "drawable")));
		} else if (level== 4) {
			ImageView gamelevel1 = (ImageView) view.findViewById(getResId(
					"gamelevel1", "id"));
			ImageView gamelevel2 = (ImageView) view.findViewById(getResId(
					"gamelevel2", "id"));
			ImageView gamelevel3 = (ImageView) view.findViewById(getResId(
					"gamelevel3", "id"));
			ImageView gamelevel4 = (ImageView) view.findViewById(getResId(
					"gamelevel4", "id"));
			gamelevel1.setBackgroundDrawable(getContext().getResources().getDrawable(getResId("xh", "drawable")));
			gamelevel2.setBackgroundDrawable(getContext().getResources().getDrawable(getResId("xh", "drawable")));
			gamelevel3.setBackgroundDrawable(getContext().getResources().getDrawable(getResId("xh", "drawable")));
			gamelevel4.setBackgroundDrawable(getContext().getResources().getDrawable(getResId("xh", "drawable")));
		} else if (level== 5) {
			ImageView gamelevel1 = (ImageView) view.findViewById(getResId(
					"gamelevel1", "id"));
			ImageView gamelevel2 = (ImageView) view.findViewById(getResId(
					"gamelevel2", "id"));
			ImageView gamelevel3 = (ImageView) view.findViewById(getResId(
					"gamelevel3", "id"));
			ImageView gamelevel4 = (ImageView) view.findViewById(getResId(
					"gamelevel4", "id"));
			ImageView gamelevel5 = (ImageView) view.findViewById(getResId(
					"gamelevel5", "id"));
			gamelevel1.setBackgroundDrawable(getContext().getResources().getDrawable(getResId("xh", "drawable")));
			gamelevel2.setBackgroundDrawable(getContext().getResources().getDrawable(getResId("xh", "drawable")));
			gamelevel3.setBackgroundDrawable(getContext().getResources().getDrawable(getResId("xh", "drawable")));
			gamelevel4.setBackgroundDrawable(getContext().getResources().getDrawable(getResId("xh", "drawable")));
			gamelevel5.setBackgroundDrawable(getContext().getResources().getDrawable(getResId("xh", "drawable")));
		}
		return view;
	}

	@Override
	public void DownloadFileStart(final int position) {
		// The state change and notifyDataSetChanged run inside a Runnable posted through
		// icontext.uiHandler, not directly in this callback. position indexes icontext.showList, so that list
		// must hold the items at the positions this adapter passed to AddDownload, or the wrong
		// row changes.
		icontext.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				icontext.showList.get(position).setgamestate("1");
				notifyDataSetChanged();
			}
		});

	}

	@Override
	public void DownloadFileFinish(final int position) {
		// The finish is reported to MobileEduService with "200" before the row's state becomes "2"
		// and its icon switches to wc.
		MobileEduService.getInstance().doDownloadFinish(icontext, "200");
		icontext.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				icontext.showList.get(position).setgamestate("2");
				notifyDataSetChanged();
			}
		});

	}

	/**
	 * Errors change nothing: the item keeps its current state and icon.
	 */
	@Override
	public void DownloadFileError(String errorInfo, int position) {

	}

}
