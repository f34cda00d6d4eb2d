/*
 * Robolectric tests for game pad input: a GATT pad driven through BluetoothLeService,
 * service-delivered key broadcasts, the slot table in GamePadIndexHelper, and composite buttons in
 * InputInterceptor. Pad reports travel through the GATT callback or a broadcast into the
 * interceptor and reach the engine as "GamePad…" messages in UnityPlayer.messages. Slots live in
 * static fields shared by every test, so they are reset after each one. The BLE test drives
 * callbacks by hand and waits on background writes with bounded polling.
 */
package com.tencent.tmgp.cod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.tmgp.cod.gamepad.BLEConstants;
import com.tencent.tmgp.cod.gamepad.BluetoothLeService;
import com.tencent.tmgp.cod.gamepad.GamePadButton;
import com.tencent.tmgp.cod.gamepad.GamePadIndex;
import com.tencent.tmgp.cod.gamepad.GamePadIndexHelper;
import com.tencent.tmgp.cod.gamepad.GattAttributes;
import com.tencent.tmgp.cod.gamepad.InputInterceptor;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class GamePadTest {

    /**
     * Builds an 11-byte input report whose button bits sit in byte 8; the other bytes stay fixed
     * between reports.
     */
    private static byte[] report(int buttons) {
        return new byte[]{(byte) 161, 0, (byte) 0xFF, (byte) 0x80, (byte) 0x80, (byte) 0x80, 0, (byte) 0xFF, (byte) buttons, 0, 0};
    }

    /**
     * Collects the tails of engine messages with the given prefix, so checks can compare payloads
     * such as "1_64_0".
     */
    private static List<String> engine(String prefix) {
        List<String> found = new ArrayList<>();
        for (String m : UnityPlayer.messages) {
            if (m.startsWith("GameClient|OnNativeMsgRecv|" + prefix)) {
                found.add(m.substring(("GameClient|OnNativeMsgRecv|" + prefix).length()));
            }
        }
        return found;
    }

    @After
    public void freeThePadSlots() {
        // The slot table is static, so without this reset slots taken in one test would still be
        // held in the next.
        GamePadIndexHelper.mConnected.clear();
        GamePadIndexHelper.mNextId = 1;
    }

    @Test
    public void padConnectsAndItsReportsReachTheEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        // Binding to BluetoothLeService hands back this instance, so the game talks to the service
        // the test controls.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice pad = adapter.getRemoteDevice("00:11:22:33:44:55");
        // A bonded device is what ConnectToGamePad finds to connect to.
        shadowOf(adapter).setBondedDevices(Collections.singleton(pad));

        CODMainActivity game = Game.start();
        assertEquals(0, WeNZMessageHub.ConnectToGamePad());
        Game.idle();
        List<BluetoothGatt> gatts = shadowOf(pad).getBluetoothGatts();
        // The newest GATT object is the one the game's connect opened.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);

        WeNZMessageHub.InitUnityInput();
        game.getInputInterceptor().registerCompositeButtons("AB", GamePadButton.BUTTON_A, GamePadButton.BUTTON_B);
        // Clearing here keeps only the messages that come from the connection and the reports
        // below.
        UnityPlayer.messages.clear();
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);

        BluetoothGattCharacteristic input = new BluetoothGattCharacteristic(
                UUID.fromString(GattAttributes.GAMESIR_BLE_CHARACTERISTICS_HANDLE_UUID_STR), 0, 0);
        // Buttons go none, one bit, two bits, none, giving one press and one release per bit and
        // one axis message per report.
        for (int buttons : new int[]{0, 0x1, 0x3, 0x0}) {
            input.setValue(report(buttons));
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, input);
            Game.idle();
        }
        // The slot stored under key 100 is the one the engine messages carry.
        int slot = GamePadIndexHelper.getGamepadIndex(100);
        assertEquals(4, engine("GamePadAxis_").size());
        assertTrue(engine("GamePadAxis_").get(0), engine("GamePadAxis_").get(0).startsWith(slot + ",1.0,"));
        List<String> buttons = engine("GamePadButton_");
        assertTrue(buttons.toString(), buttons.contains(slot + "_64_0"));
        assertTrue(buttons.toString(), buttons.contains(slot + "_128_0"));
        assertTrue(buttons.toString(), buttons.contains(slot + "_64_1"));
        // The first composite message reports AB released on this pad's slot.
        assertEquals("[" + slot + "_AB_0]", engine("GamePadComposite_").subList(0, 1).toString());

        byte[] state = new byte[20];
        // A 20-byte report with this first byte is handled as a state report; its last byte must
        // show up in the state message.
        state[0] = (byte) 201;
        state[19] = 77;
        input.setValue(state);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, input);
        Game.idle();
        assertTrue(engine("GamePadState_").get(0).contains("77"));

        // services found: the pad's write characteristic is chosen (plain mode), then a vibration
        BluetoothGattService padService = new BluetoothGattService(
                UUID.fromString(GattAttributes.GAMESIR_BLE_SERVICE_UUID_STR), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic output = new BluetoothGattCharacteristic(
                UUID.fromString(GattAttributes.GAMESIR_BLE_CHARACTERISTICS_ENCODE_HANDLE_UUID_STR),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
        padService.addCharacteristic(output);
        shadowOf(gatt).addDiscoverableService(padService);
        // The pad answers later, on its own: the stand-in's immediate answers go nowhere and the
        // test delivers the ones it needs.
        android.bluetooth.BluetoothGattCallback padSide = shadowOf(gatt).getGattCallback();
        // Replaces the shadow's callback with an empty one, so only the callbacks the test calls
        // on padSide reach the service.
        shadowOf(gatt).setGattCallback(new android.bluetooth.BluetoothGattCallback() {
        });
        shadowOf(gatt).notifyConnection("00:11:22:33:44:55");
        gatt.discoverServices();
        padSide.onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
        Game.idle();
        // Finding the service makes the game write this two-byte command to the pad first.
        assertArrayEquals(new byte[]{7, 0}, shadowOf(gatt).getLatestWrittenBytes());
        assertEquals(0, WeNZMessageHub.VibrateGamePad());
        // the pad's last read finishes, which lets the queued vibration be written
        for (int i = 0; i < 80 && !Arrays.equals(BLEConstants.VIBRATION_DATA, shadowOf(gatt).getLatestWrittenBytes()); i++) {
            service.stopRead();
            padSide.onCharacteristicRead(gatt, input, BluetoothGatt.GATT_SUCCESS);
            Thread.sleep(25);
        }
        assertArrayEquals(BLEConstants.VIBRATION_DATA, shadowOf(gatt).getLatestWrittenBytes());
        // with no read in flight, a vibration is still written
        service.ChangeToEncodeCharacteristic(false);
        assertEquals(0, WeNZMessageHub.VibrateGamePad());
        // Waits up to 120 rounds of 25 ms (3 seconds) for the background write.
        for (int i = 0; i < 120 && !Arrays.equals(BLEConstants.VIBRATION_DATA, shadowOf(gatt).getLatestWrittenBytes()); i++) {
            Thread.sleep(25);
        }
        assertArrayEquals(BLEConstants.VIBRATION_DATA, shadowOf(gatt).getLatestWrittenBytes());

        // the pad goes away: its slot is free for the next pad
        padSide.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        Game.idle();
        // After the disconnect, a new id gets the freed slot back.
        assertEquals(slot, GamePadIndexHelper.getGamepadIndex(903));
        GamePadIndexHelper.removeGamepadIndex(903);

        // Reads the service's private alert thread by reflection so the test can check it stops.
        Field alerts = BluetoothLeService.class.getDeclaredField("alertThread");
        alerts.setAccessible(true);
        Thread alertThread = (Thread) alerts.get(service);
        game.onPause();
        // Pausing the game and disconnecting lead to the unbind; onUnbind is called by hand in its
        // place.
        assertEquals(0, WeNZMessageHub.DisconnectToGamePad());
        service.onUnbind(null); // the system's answer to the unbind
        alertThread.join(2000);
        // The alert thread must end within 2 seconds after unbind.
        assertFalse(alertThread.isAlive());
    }

    @Test
    public void padSlotsAreFourAndFreedSlotsAreReturned() {
        int first = GamePadIndexHelper.getGamepadIndex(901);
        int second = GamePadIndexHelper.getGamepadIndex(902);
        assertFalse(first == second);
        // Removing returns the slot that id held; removing an unknown id returns 0.
        assertEquals(second, GamePadIndexHelper.removeGamepadIndex(902));
        assertEquals(0, GamePadIndexHelper.removeGamepadIndex(902));
        GamePadIndexHelper.removeGamepadIndex(901);

        first = GamePadIndexHelper.getGamepadIndex(911);
        second = GamePadIndexHelper.getGamepadIndex(912);
        GamePadIndexHelper.removeGamepadIndex(911);
        // While 912 still holds its slot, the new id 913 must not get that slot.
        assertNotEquals(second, GamePadIndexHelper.getGamepadIndex(913));
    }

    private static void padReport(Context context, int pad, int... pressed) {
        // The service sends one flag per key in a 17-entry array, 1 for held, plus 8 axis values,
        // all zero here.
        int[] keys = new int[17];
        for (int key : pressed) {
            keys[key] = 1;
        }
        context.sendBroadcast(new Intent("KEY_CODE_FROM_SERVICE_SDK")
                .putExtra("KEY_CODE", keys).putExtra("KEY_3D", new float[8]).putExtra("KEY_INDEX", pad));
        // Runs the main looper so the broadcast reaches the receiver before the caller checks.
        Game.idle();
    }

    @Test
    public void compositeButtonsKeepToTheirPadAndTheirChangedCombination() {
        CODMainActivity game = Game.start();
        WeNZMessageHub.InitUnityInput();
        InputInterceptor input = game.getInputInterceptor();
        input.registerCompositeButtons("AB", GamePadButton.BUTTON_A, GamePadButton.BUTTON_B);
        for (int pad = 1; pad <= 4; pad++) {
            padReport(game, pad); // a pad's first report only marks it as seen
        }
        UnityPlayer.messages.clear();
        padReport(game, 1, 0); // pad 1 holds A
        padReport(game, 4, 1); // pad 4 holds B
        // A on pad 1 and B on pad 4 are never joined, since composites count only buttons held on
        // one pad.
        assertTrue(engine("GamePadComposite_").toString(), engine("GamePadComposite_").isEmpty());
        padReport(game, 1);
        padReport(game, 4);
        // Direct key presses return the composite name only when a combination completes; lone
        // buttons return null.
        assertNull(input.onKeyDown(1, GamePadButton.BUTTON_A));
        assertNull(input.onKeyDown(4, GamePadButton.BUTTON_B));
        input.onKeyUp(1, GamePadButton.BUTTON_A);
        input.onKeyUp(4, GamePadButton.BUTTON_B);

        // Changes AB for pad 2 only, so on that pad A+B no longer fires and A+X does.
        assertTrue(input.modifyCompositeButtons(GamePadIndex.GAMEPAD_2, "AB", GamePadButton.BUTTON_A, GamePadButton.BUTTON_X));
        input.onKeyDown(2, GamePadButton.BUTTON_A);
        assertNull(input.onKeyDown(2, GamePadButton.BUTTON_B));
        input.onKeyUp(2, GamePadButton.BUTTON_B);
        assertEquals("AB", input.onKeyDown(2, GamePadButton.BUTTON_X));
        input.onKeyUp(2, GamePadButton.BUTTON_A);
        input.onKeyUp(2, GamePadButton.BUTTON_X);
    }
}
