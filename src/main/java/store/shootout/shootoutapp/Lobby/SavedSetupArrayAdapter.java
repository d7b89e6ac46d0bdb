/*
 * List adapter that shows saved setups, one row each with the file name, the game type name and a
 * delete button. Rows read from, and deletes remove from, the very list the caller passed in.
 * Deleting asks for confirmation first, and the removal of the stored setup itself is left to the
 * caller's callback.
 */
package store.shootout.shootoutapp.Lobby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.ui.gui.ConfirmationDialog;
import store.shootout.shootoutapp.utilities.SingleParameterListener;

public class SavedSetupArrayAdapter  extends BaseAdapter
{
	LayoutInflater inflater;
	Context context;
	/**
	 * Not copied, so changes made here are seen by the caller, and the caller's changes show up on
	 * the next refresh.
	 */
	List<SavedSetupInfo> _setupsWithGameTypes;
	SingleParameterListener<String> _deleteSetup;
	public SavedSetupArrayAdapter(Context context, List<SavedSetupInfo> setupsWithGameTypes, SingleParameterListener<String> deleteSetup)
	{
		this.context = context;
		_setupsWithGameTypes = setupsWithGameTypes;
		_deleteSetup = deleteSetup;
		inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount()
	{
		return _setupsWithGameTypes.size();
	}
	@Override
	public Object getItem(int position)
	{
		return _setupsWithGameTypes.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A fresh row is inflated on every call and convertView is ignored, so no recycled row
		// keeps a listener bound to an older entry.
		convertView = inflater.inflate(R.layout.listview_saved_setups, parent, false);
		TextView filenameTextView = convertView.findViewById(R.id.Filename);
		TextView gametypeTextView = convertView.findViewById(R.id.Gametype);
		View deleteButton = convertView.findViewById(R.id.DeleteSetupButton);

		final SavedSetupInfo entry = _setupsWithGameTypes.get(position);
		
		filenameTextView.setText(entry.GetName());
		gametypeTextView.setText(entry.GetGameTypeName());
		deleteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// On "Yes", the entry's name is passed to the callback given as deleteSetup.
				// The entry is then removed from the same list the caller passed in, and the rows
				// are refreshed so later positions are rebuilt.
				ConfirmationDialog.Show(v.getContext(), "Delete file?", "Delete file \"" + entry.GetName() + "\"?", "Yes", "Cancel", ()->
				{
					_deleteSetup.OnInteract(entry.GetName());
					_setupsWithGameTypes.remove(position);
					notifyDataSetChanged();
				}, ()->{});
			}
		});

		return convertView;
	}

}
