/*
 * Builds the betting rows for one GuessInfo option. Guess type "3" gets two fixed rows for odd and
 * even totals; any other type gets one row per ContestantListItem, with avatar, name, win record
 * and an initiator marker. Every row shows the option's total player count and bean total. Each
 * row's button reports the row position and guess type to the MyButtonClickListener given at
 * construction. Avatars go through the shared asyncImage loader: a returned drawable is drawn at
 * once, otherwise CallbackImgCC sets it later.
 */
package com.norvavel.pkgame.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.service.vo.ContestantListItem;
import com.norvavel.pkgame.service.vo.GuessInfo;
import com.norvavel.pkgame.synimage.AsyncImage;
import com.norvavel.pkgame.synimage.CallbackImg;

import java.util.HashMap;
import java.util.List;

/**
 * 战局界面中，猜战局选项列表的Adapter
 * 
 */
public class GuessListViewAdapter extends BaseAdapter {

	class ViewHolder {
		ImageView iconIv;// 头像
		ImageView isOwnerIv;// 是否为发起人
		TextView nameTv;// 对战人员姓名
		TextView winPencentTv;// 该对战人员的对战胜率
		TextView infoTv;// 该选项中猜的总人数和累积的豆数
		Button selectBtn;// 投注按钮
	}

	private List<ContestantListItem> items;

	private GuessInfo guessInfo;// 猜战局-某一个选项的信息

	private HashMap<Integer, Drawable> hashMap = new HashMap<Integer, Drawable>();

	private Context context;

	public GuessListViewAdapter(GuessInfo guessInfo,
			MyButtonClickListener listener, Context context) {

		// guessInfo and its item list must be non-null, because getCount and getView read them on
		// every call.
		this.items = guessInfo.getItems();
		this.listener = listener;
		this.guessInfo = guessInfo;
		this.context = context;
	}

	public interface MyButtonClickListener {
		public void onclick(int position, String guessType);
	}

	private MyButtonClickListener listener;

	/**
	 * For type "3" the count is fixed at 2, and getView reads only the bet counts of the two items
	 * (odd, even) for those rows.
	 */
	@Override
	/**
	 * 返回列表的大小
	 */
	public int getCount() {
		// 单双只会显示两个列表
		return "3".equals(guessInfo.getGuessType()) ? 2 : items.size();
	}

	@Override
	/**
	 * 根据索引返回相应位置的对战人员
	 */
	public ContestantListItem getItem(int position) {
		// For type "3" rows this still returns the contestant at that index, not the odd or even
		// choice.
		return items.get(position);
	}

	@Override
	/**
	 * 返回当前的位置
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	/**
	 * 该方法会在该列表滚动显示在屏幕上时调用，返回一个View。
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every call inflates and binds a new row. The ViewHolder only groups the views locally
		// and is never stored in a tag.
		View view = View.inflate(
				parent.getContext(),
				context.getResources().getIdentifier("guess_list_item_tom",
						"layout", context.getPackageName()), null);
		ViewHolder holder = new ViewHolder();

		holder.iconIv = (ImageView) view.findViewById(context.getResources()
				.getIdentifier("person_icon_imageview", "id",
						context.getPackageName()));
		holder.isOwnerIv = (ImageView) view.findViewById(context.getResources()
				.getIdentifier("isowner_imageView", "id",
						context.getPackageName()));
		holder.nameTv = (TextView) view.findViewById(context.getResources()
				.getIdentifier("name_textView", "id", context.getPackageName()));
		holder.infoTv = (TextView) view.findViewById(context.getResources()
				.getIdentifier("battleinfo_textView", "id",
						context.getPackageName()));
		holder.winPencentTv = (TextView) view.findViewById(context
				.getResources().getIdentifier("winpercent_textView", "id",
						context.getPackageName()));
		holder.selectBtn = (Button) view.findViewById(context.getResources()
				.getIdentifier("select_button", "id", context.getPackageName()));

		// 如果是猜单双
		if ("3".equals(guessInfo.getGuessType())) {
			holder.winPencentTv.setVisibility(View.INVISIBLE);

			// 索引为0的是单数
			if (position == 0) {
				holder.iconIv.setBackgroundResource(context.getResources()
						.getIdentifier("ds", "drawable",
								context.getPackageName()));
				holder.nameTv.setText("单数");
			} else // 索引为1的是双数
			{
				holder.iconIv.setBackgroundResource(context.getResources()
						.getIdentifier("shuangshu", "drawable",
								context.getPackageName()));
				holder.nameTv.setText("双数");
			}
		} else// 猜谁最先应战或猜谁的分数最高
		{
			holder.winPencentTv.setVisibility(View.VISIBLE);
			loadImage(items.get(position).getImgurl(), holder.iconIv);// 下载用户头像（每个头像对应一个对战人员）
			// Nicknames longer than five characters are cut to five plus "···"; for example,
			// "ABCDEFG" becomes "ABCDE···". A null nickname throws.
			holder.nameTv
					.setText(items.get(position).getNickname().length() > 5 ? items
							.get(position).getNickname().substring(0, 5)
							+ "···"
							: items.get(position).getNickname());

			// Shows raw win and loss counts rather than a ratio; for example, 3 and 2 give
			// "胜率：3胜2负".
			holder.winPencentTv.setText("胜率：" + items.get(position).getWinNum()
					+ "胜" + items.get(position).getLoseNum() + "负");

			if (items.get(position).isInitiator()) {
				holder.isOwnerIv.setVisibility(View.VISIBLE);
			} else {
				holder.isOwnerIv.setVisibility(View.GONE);
			}
		}

		// The row's own option: for example, 12 people and 300 beans give "12人：累积300豆".
		holder.infoTv.setText(items.get(position).getTotalPerson() + "人：累积"
				+ items.get(position).getTotalGold() + "豆");

		holder.selectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The position is the row index: for type "3", 0 means odd and 1 means even, and
				// otherwise it indexes items. listener must be non-null by the time the button is
				// clicked.
				listener.onclick(position, guessInfo.getGuessType());
			}
		});

		return view;
	}

	/**
	 * 下载用户头像 采用缓存机制
	 * 
	 * @param url
	 *            用户头像的URL地址
	 * @param imageView
	 *            每个用户头像用一个ImageView控件显示
	 * @param adapter
	 *            头像显示列表的Adapter
	 */
	private void loadImage(String url, final ImageView imageView,
			final BaseAdapter adapter) {
		// Uses CallbackImg. A drawable returned at once must be a BitmapDrawable or the cast
		// throws, and the given adapter is told to refresh after it is drawn.
		CallbackImg callbackImpl = new CallbackImg(imageView);
		if (url != null && url.length() > 0) {
			Drawable cacheImage = Apis.getInstance().asyncImage.LoadImage(url,
					callbackImpl);// 下载用户头像
			if (cacheImage != null) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) cacheImage;
				Bitmap bmp = bitmapDrawable.getBitmap();

				imageView.setImageBitmap(bmp);
				adapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * 下载用户头像 采用缓存机制
	 * 
	 * @param url
	 * @param imageView
	 */
	private void loadImage(String url, ImageView imageView) {
		// A null or empty url leaves the layout's icon. A non-null return from LoadImage is shown
		// at once, and the callback lets the loader set the drawable later through loadimageback.
		CallbackImgCC callbackImpl = new CallbackImgCC(imageView);
		if (url != null && url.length() > 0) {
			Drawable cacheImage = Apis.getInstance().asyncImage.LoadImage(url,
					callbackImpl);
			if (cacheImage != null) {
				imageView.setImageDrawable(cacheImage);
			}
		}
	}

	/**
	 * Binds one ImageView, so the drawable handed back by the loader lands on the row that asked
	 * for it.
	 */
	class CallbackImgCC implements AsyncImage.ImageCallBack {
		private ImageView imageView;

		public CallbackImgCC(ImageView view) {
			this.imageView = view;
		}

		public void loadimageback(Drawable cacheImage) {
			imageView.setImageDrawable(cacheImage);
		}
	}

}
