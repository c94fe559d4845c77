// Stand-in for a wireless doorbell (device version 61/62): its timed, delayed and per-button ring
// entries ("alarm#107x#..." kept as Device timers) and the last thing it rang, answering the
// doorbell's "%doorbell" commands, its "check#doorbell%timer" list and its "check#version%request";
// its custom ring tones and voice messages are fetched from the voice server ("%doorbell_voice");
// it learns wireless buttons and lists them and the trigger numbers of its scene linkages.
package hosts;

public class Doorbell extends Device {
	/** What the doorbell rang last: "node#<id>" or "music#<id>" (play#...), "voice#<file>", or null. */
	public String ringing;
	/** Custom ring tones by id (the uploaded file's name without ".amr"); at most 10. */
	public final java.util.Map<String, byte[]> sounds = new java.util.LinkedHashMap<String, byte[]>();
	/** Ids of the wireless buttons the doorbell has learnt (at most 4). */
	public final java.util.List<String> buttons = new java.util.ArrayList<String>();
	/** Test input: the id of a wireless button someone presses near the doorbell, or null. */
	public String pressed;
	private boolean learning;

	public Doorbell(String mac, String password) {
		super(mac, password, "doorbell");
	}

	/** The doorbell is reached over the cloud only: it answers no LAN heartbeat. */
	@Override
	public synchronized String heartbeat() {
		return null;
	}

	@Override
	public synchronized String answer(String cmd, boolean lan) {
		String[] f = cmd.split("%");
		if (f.length < 5 || !password.equals(f[2])) {
			return super.answer(cmd, lan);
		}
		if ("timer".equals(f[4]) && "check#doorbell".equals(f[3])) {
			// the doorbell's list has the cloud form of a timer check
			return super.answer(f[0] + "%" + f[1] + "%" + f[2] + "%check%timer", false);
		}
		if ("timer".equals(f[4])) {
			// a timed (1071), delayed (1072) or button ring entry is kept as a timer
			return super.answer(cmd, lan);
		}
		received.add(cmd);
		String from = (lan ? "lan_device%" : "wan_device%") + mac + "%" + password + "%";
		if ("request".equals(f[4]) && "check#version".equals(f[3])) {
			return from + softVersion + "#" + hardVersion + "%version_ack";
		}
		if ("doorbell".equals(f[4]) && f[3].startsWith("play#")) {
			ringing = f[3].substring(5);
		}
		if ("getDoorbellNode_req".equals(f[4])) {
			// the four button slots, "ffffffff" where none is learnt
			String[] slots = {"ffffffff", "ffffffff", "ffffffff", "ffffffff"};
			for (int i = 0; i < buttons.size(); i++) {
				slots[i] = buttons.get(i);
			}
			return from + (buttons.isEmpty() ? "no_node" : String.join("#", slots)) + "%getDoorbellNode_resp";
		}
		if ("getPlcLinklist".equals(f[4])) {
			// the trigger numbers of the linkages it keeps (MinaHost "addlinkage": state "linkage#<trigger>"),
			// 82-85 short, 86-89 long press, '#'-joined
			return from + state.keySet().stream().filter(k -> k.startsWith("linkage#")).map(k -> k.substring(8))
					.collect(java.util.stream.Collectors.joining("#")) + "%getPlcLinklist_ack";
		}
		if ("doorbell".equals(f[4]) && f[3].startsWith("operate#")) {
			learning = "operate#learn".equals(f[3]);
		}
		if ("doorbell".equals(f[4]) && "check_rf#learn".equals(f[3])) {
			if (!learning || pressed == null) {
				// still listening: it answers once a button was pressed
				return null;
			}
			String result = buttons.contains(pressed) ? "exist" : buttons.size() >= 4 ? "full" : pressed;
			if (result.equals(pressed)) {
				buttons.add(pressed);
			}
			learning = false;
			pressed = null;
			return from + f[3] + "#" + result + "%doorbell_vack";
		}
		if ("doorbell".equals(f[4]) && "check_musicid".equals(f[3])) {
			return from + (sounds.isEmpty() ? "no_musicid" : String.join("#", sounds.keySet())) + "%doorbell_vack";
		}
		if ("doorbell".equals(f[4]) && f[3].startsWith("delete#music#")) {
			sounds.remove(f[3].substring(13));
		}
		if ("doorbell_voice".equals(f[4])) {
			return from + voice(f[3]) + "%doorbell_vack";
		}
		return from + f[3] + "%" + f[4] + "_vack";
	}

	/**
	 * "<voice url>?filepath=<file>#play": fetches the voice and rings it; "...#save": fetches it as a
	 * new ring tone, answered "#<count>" ("#10": full, not kept); "check_voice": the download is done.
	 */
	private String voice(String body) {
		if ("check_voice".equals(body)) {
			return body + "#ok";
		}
		int hash = body.lastIndexOf('#');
		String url = body.substring(0, hash);
		String file = url.substring(url.indexOf("filepath=") + 9);
		if (body.endsWith("#save") && sounds.size() >= 10) {
			return body + "#10";
		}
		byte[] data;
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			data = HttpHost.read(in);
		} catch (Exception e) {
			return body + "#failed";
		}
		if (body.endsWith("#play")) {
			ringing = "voice#" + file;
			return body;
		}
		sounds.put(file.split("\\.")[0], data);
		return body + "#" + sounds.size();
	}
}
