/*
 * Handles messages from a paired wearable on three paths: crash reports, status requests and
 * device commands. Every message needs a default device id above zero in settings. It also needs a
 * connected GoogleApiClient, which is connected on demand with a blocking call;
 * WearableListenerService delivers messages off the main thread, so the blocking is allowed.
 * Status replies go back as a DataMap to the first connected node. Commands are forwarded to
 * DeviceService as an int extra in a start intent.
 */
package ru.melritra.pandora.wear;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.services.DeviceService;

import timber.log.Timber;
import unnamed.ServiceRegistry;

@SuppressWarnings("unused")
public class WearDataListenerService extends WearableListenerService {

	private GoogleApiClient googleApiClient;

	/**
	 * Package-visible so that WearServiceMembersInjector can assign it.
	 */
	ServiceRegistry appComponent;

	private List<String> getConnectedNodeIds(GoogleApiClient googleApiClient) {
		List<String> nodes = new ArrayList<>();
		// await() blocks until the node list arrives.
		for (Node node : Wearable.NodeApi.getConnectedNodes(googleApiClient).await().getNodes()) {
			nodes.add(node.getId());
		}
		return nodes;
	}

	private void sendMessage(GoogleApiClient apiClient, String path, DataMap data) {
		List<String> nodes = getConnectedNodeIds(apiClient);
		// The reply goes only to the first node in the returned list.
		String nodeId = nodes.get(0);
		Wearable.MessageApi.sendMessage(
				apiClient, nodeId, path, data.toByteArray());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PandoraApplication.getComponentInjector().inject(this);

		googleApiClient = new GoogleApiClient.Builder(this)
				.addApi(Wearable.API)
				.build();

		// Replaces whatever the injector assigned with the registry the application holds.
		appComponent = PandoraApplication.getServiceRegistry();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public void onMessageReceived(MessageEvent messageEvent) {

		// With no default device, every path is skipped, crash reports included.
		if (appComponent.getSettings().getDefaultDeviceId() <= 0) return;

		// Node lookup and sending both need a connected client, so the client is connected before
		// any path runs.
		if (!googleApiClient.isConnected()) googleApiClient.blockingConnect();

		Device device = appComponent.getDeviceStore().getDevice(appComponent.getSettings().getDefaultDeviceId());
		if (messageEvent.getPath().equals("/wear/wear_error")) {
			DataMap dataMap = DataMap.fromByteArray(messageEvent.getData());
			// The exception field holds a Java-serialized Throwable. It is rebuilt and reported
			// together with the wear device's build fields as custom keys.
			ByteArrayInputStream buf = new ByteArrayInputStream(dataMap.getByteArray("exception"));
			try {
				ObjectInputStream objInput =
						new ObjectInputStream(buf);

				Throwable e = (Throwable) objInput.readObject();

				Crashlytics.setBool("wear_exception", true);
				Crashlytics.setString("board", dataMap.getString("board"));
				Crashlytics.setString("fingerprint", dataMap.getString("fingerprint"));
				Crashlytics.setString("model", dataMap.getString("model"));
				Crashlytics.setString("manufacturer", dataMap.getString("manufacturer"));
				Crashlytics.setString("product", dataMap.getString("product"));

				Crashlytics.logException(e);
			} catch (Exception ex) {
				// Any failure while rebuilding or reporting is only logged, and the message is
				// dropped.
				Timber.e(ex);
			}

		}
		else
		if (messageEvent.getPath().equals("/melritra/pandora/getstatus")) {
			// A status is sent only when a DeviceService is registered. The command below still
			// starts when no DeviceService is registered.
			if (appComponent.getDeviceService() != null) {
				String btMac = null;
				if (appComponent.getBtService() != null && appComponent.getBtService().getConnectedDevice() != null)
					btMac = appComponent.getBtService().getConnectedDevice().getAddress();

				// The Bluetooth address is passed when a Bluetooth device is connected, and null
				// otherwise.
				AlarmStatus status = appComponent.getDeviceStore().getLastStatus(appComponent.getSettings().getDefaultDeviceId(), btMac);

				// With no stored status, the method returns before the command below, so nothing
				// at all is sent or started.
				if (status == null) return;

				DataMap dataMap = new DataMap();
				// The status is serialized as JSON with Gson.
				dataMap.putString("status", PandoraApplication.getComponentInjector().getGson().toJson(status));
				// The fuel source and fuel type go out as numeric codes under the keys
				// "fuelSourceType" and "fueType", and the watch must read them by these exact
				// names.
				dataMap.putInt("fuelSourceType",
						appComponent.getDeviceStore()
								.getFuelSourceType(device.getId(), device.getBluetoothAddress()).getCode());
				dataMap.putInt("fueType",
						appComponent.getDeviceStore()
								.getFuelType(device.getId(), device.getBluetoothAddress()).getCode());

				sendMessage(googleApiClient, "/melritra/pandora/status", dataMap);
			}

			Intent commandIntent = new Intent(getApplicationContext(), DeviceService.class);
			// Each status request also starts DeviceService with command code 0xFF, unless the
			// early return above fired.
			commandIntent.putExtra("ru.melritra.toyotares.COMMAND_CODE_EXTRA", 0xFF);
			startService(commandIntent);
		} else
		if (messageEvent.getPath().equals("/melritra/pandora/command")) {
			DataMap dataMap = DataMap.fromByteArray(messageEvent.getData());

			int commandCode = dataMap.getInt("code");

			// Code 0x00 is ignored. DataMap.getInt returns 0 for a missing key, so a map without
			// "code" starts nothing.
			if (commandCode != 0x00) {
				Intent commandIntent = new Intent(this, DeviceService.class);
				commandIntent.putExtra("ru.melritra.toyotares.COMMAND_CODE_EXTRA", commandCode);
				startService(commandIntent);
			}
		}
	}

}
