package q30.mobio.com.infinitydriverguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import q30.mobio.com.infinitydriverguide.utility.EpubContent.Epub;

/**
 * The rows of a book's table of contents, one title each. filter narrows the list it was given,
 * so the screen reads the shown entries from its own list.
 */
public class HomePageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Epub> list;
	/**
	 * A copy of the entries taken at construction. filter always starts from this copy, so
	 * successive filters never narrow each other.
	 */
	private ArrayList<Epub> all = new ArrayList<Epub>();

	public HomePageAdapter(Context context, ArrayList<Epub> list) {
		this.inflater = LayoutInflater.from(context);
		// The caller's own list, which filter clears and refills.
		this.list = list;
		this.all.addAll(list);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are reused through convertView; only the title text is set on each.
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(android.R.id.text1);
		title.setText(list.get(position).title);
		return convertView;
	}

	// Keeps the entries whose title contains text in any case; empty text shows them all.
	public void filter(String text) {
		// text must not be null.
		text = text.toLowerCase(Locale.getDefault());
		list.clear();
		for (Epub epub : all) {
			// Entries with a null title show only when the text is empty.
			if (text.length() == 0 || (epub.title != null
					&& epub.title.toLowerCase(Locale.getDefault()).contains(text))) {
				list.add(epub);
			}
		}
		notifyDataSetChanged();
	}
}
