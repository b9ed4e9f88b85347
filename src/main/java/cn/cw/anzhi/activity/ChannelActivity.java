/*
 * Lets the user pick an area and then a server within it, starting from the current area and
 * server in SessionStore's channel data. Tapping an area reloads the server list and selects its
 * first server, and tapping a server selects that server. OK writes the choice back into the
 * channel data, stores it with SessionStore and finishes with RESULT_CHANNEL_SELECTED. The left
 * button finishes without saving anything.
 */
package cn.cw.anzhi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.cw.anzhi.adapter.AreaAdapter;
import cn.cw.anzhi.adapter.ServerAdapter;
import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.model.Area;
import cn.cw.anzhi.model.ChannelsResponse;
import cn.cw.anzhi.model.Server;
import cn.cw.anzhi.ui.ServerPickerView;

import java.util.List;

public class ChannelActivity extends BaseActivity {
	protected static final String TAG = ChannelActivity.class.getSimpleName();

	/**
	 * The caller receives this result code only when OK saved a choice.
	 */
	public static final int RESULT_CHANNEL_SELECTED = 0x10;

	private ListView areaListView;
	private ListView serverListView;
	private Button okButton;
	private Button leftButton;

	private ServerPickerView view;

	private ChannelsResponse channelConfig;

	private AreaAdapter areaAdapter;
	private ServerAdapter serverAdapter;

	/**
	 * The pending choice, together with selectedServer; it is written back only when OK is tapped.
	 */
	private Area selectedArea;

	private Server selectedServer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		view = new ServerPickerView(this);
		setContentView(view);

		bindViews();
		loadChannelData();
		bindListeners();
	}

	protected void bindViews() {
		leftButton = view.getLeftBtn();
		okButton = view.getOkBtn();
		areaListView = view.getAreaLv();
		serverListView = view.getServerLv();
	}

	/**
	 * Finishes at once when there is no current area or server, though onCreate still goes on to
	 * bindListeners after finish returns.
	 */
	private void loadChannelData() {
		channelConfig = SessionStore.getChannels();
		selectedArea = channelConfig.getCurArea();
		selectedServer = channelConfig.getCurServer();
		if (selectedArea == null || selectedServer == null) {
			finish();
			return;
		}
		areaAdapter = new AreaAdapter(this, channelConfig.getAreas());
		areaListView.setAdapter(areaAdapter);

		// When the current area is not in the list, index -1 becomes 0 and the first area is
		// shown; this needs the area list to be non-empty.
		int areaIndex = channelConfig.getAreas().indexOf(selectedArea);
		if (areaIndex == -1) {
			areaIndex = 0;
		}
		serverAdapter = new ServerAdapter(this, channelConfig.getAreas()
				.get(areaIndex).getServers());
		serverListView.setAdapter(serverAdapter);

		// The server is looked up in the area actually shown, falling back to its first server.
		int serverIndex = channelConfig.getAreas().get(areaIndex).getServers()
				.indexOf(selectedServer);
		if (serverIndex == -1) {
			serverIndex = 0;
		}

		areaAdapter.setSelectedPosition(areaIndex);
		serverAdapter.setSelectedItem(serverIndex);
	}

	private void bindListeners() {
		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				areaAdapter.setSelectedPosition(position);
				List<Server> servers = channelConfig.getAreas().get(position)
						.getServers();
				serverAdapter.setServers(servers);
				// An area with no servers moves the highlight and empties the list, but leaves
				// selectedArea and selectedServer unchanged.
				if (servers != null && !servers.isEmpty()) {
					selectedArea = channelConfig.getAreas().get(position);
					serverAdapter.setSelectedItem(0);
					selectedServer = servers.get(0);
				}
			}
		});

		serverListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				serverAdapter.setSelectedItem(position);
				// Indexes into selectedArea's servers, which is the list shown once an area with
				// servers has been picked.
				selectedServer = selectedArea.getServers().get(position);
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Loads the channel data again and sets the current objects plus the default id,
				// area name and server name from the pending choice.
				ChannelsResponse channels = SessionStore.getChannels();
				channels.setCurArea(selectedArea);
				channels.setCurServer(selectedServer);
				channels.setDefaultServerId(selectedServer.getId());
				channels.setDefaultServerArea(selectedArea.getName());
				channels.setDefaultServerName(selectedServer.getName());
				SessionStore.setChannels(channels);
				setResult(RESULT_CHANNEL_SELECTED);
				finish();
			}
		});

		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
