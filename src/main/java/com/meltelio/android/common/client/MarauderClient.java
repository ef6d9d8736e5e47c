/*
 * Packages analytics events with the registered public id and device id, serializes them inside a
 * batch envelope as JSON, deflates and base64-encodes it, signs the form fields with MD5 and POSTs
 * them through a server client built for each call. Events made by createMarauderEvent or
 * eventFromFields pass through sendEvent and sendEvents to sendRequest, which stamps them with the
 * process-wide sessionId and an incrementing sequence number. sendCSV instead derives a repeatable
 * session id from its arguments and always uses sequence 0. The static gson, sessionId and seq are
 * shared by every instance, and instances built by Factory add a uid to each pack.
 */
package com.meltelio.android.common.client;

import android.util.Base64;
import android.util.Base64OutputStream;

import com.google.common.base.Charsets;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.hash.HashCode;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.meltelio.android.common.AppConsts;
import com.meltelio.android.common.storage.repository.interfaces.RegistrationRepositoryInterface;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.MarauderConst;
import com.meltelio.android.common.utils.PublicIdUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.DeflaterOutputStream;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Instant;
import org.joda.time.Months;
import org.joda.time.Period;
import org.joda.time.ReadableInstant;
import org.joda.time.ReadablePeriod;
import org.joda.time.Weeks;

public class MarauderClient {

	/**
	 * Gson with custom serializers: an Instant becomes seconds with a millisecond fraction, a
	 * DateTime uses its toString, and any ReadablePeriod becomes a name.
	 */
	private static final Gson gson = new GsonBuilder().registerTypeAdapter(Instant.class,
			new JsonSerializer<Instant>() {
		@Override
		public JsonElement serialize(Instant src, java.lang.reflect.Type typeOfSrc,
                                     JsonSerializationContext context) {
			return new JsonPrimitive(getTimeString(src));
		}
	}).registerTypeAdapter(DateTime.class, new JsonSerializer<DateTime>() {
		@Override
		public JsonElement serialize(DateTime src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
			return new JsonPrimitive(src.toString());
		}

	}).registerTypeHierarchyAdapter(ReadablePeriod.class, new JsonSerializer<ReadablePeriod>() {
		@Override
		public JsonElement serialize(ReadablePeriod readablePeriod, java.lang.reflect.Type typeOfSrc,
								JsonSerializationContext context) {
			final Period period = readablePeriod.toPeriod();
			final String periodName;
			// Period equality compares each field, so a period of 7 days held as days is not equal
			// to Weeks.ONE and falls through to the "%d days" branch as "7 days".
			if (period.equals(Months.ONE.toPeriod())) {
				periodName = "Monthly";
			} else if (period.equals(Weeks.ONE.toPeriod())) {
				periodName = "Weekly";
			} else if (period.equals(Days.ONE.toPeriod())) {
				periodName = "Daily";
			} else {
				// Only the days field is read, so a period held as 10 days gives "10 days" while
				// one held in other fields reports just its days field.
				periodName = String.format("%d days", period.getDays());
			}
			return new JsonPrimitive(periodName);
		}
	}).create();
	/**
	 * Created once per class load and shared, with seq, by every instance, so events sent through
	 * sendRequest(List) form one numbered series per process.
	 */
	private static final String sessionId = UUID.randomUUID().toString();
	private static AtomicInteger seq = new AtomicInteger(0);

	private final MarauderConst consts;
	private final RegistrationRepositoryInterface registrationRepositoryInterface;
	private final GenericServerclient.Factory genericServerClientFactory;
	private final String marauderUID;

	@Inject
	public MarauderClient(RegistrationRepositoryInterface repositoryInterface,
			GenericServerclient.Factory genericServerClientFactory) {
		// Injected instances have no uid, so createPack leaves the uid key out.
		this(null, repositoryInterface, genericServerClientFactory);
	}

	private MarauderClient(String marauderUID, RegistrationRepositoryInterface registrationRepositoryInterface,
			GenericServerclient.Factory genericServerClientFactory) {
		this.marauderUID = marauderUID;
		this.registrationRepositoryInterface = registrationRepositoryInterface;
		this.genericServerClientFactory = genericServerClientFactory;
		// consts supplies appId, appVersion, apiKey, appSecret and uri for pack building, signing
		// and the request target.
		consts = AppConsts.getInstance().getMarauderConsts();
	}

	// An event that has already been packaged with key fields and ready to record at a later point in time
	public static class MarauderEvent {
		public final String name;
		public final Instant time;
		public final Map<String, ?> extra;

		private MarauderEvent(String name, Instant time, String pid, String dpid, Map<String, ?> extra) {
			this.name = name;
			this.time = time;
			// pid and dpid are added after extra's entries, and ImmutableMap's builder throws
			// IllegalArgumentException on a duplicate key, so extra must not already hold pid or
			// dpid.
			this.extra = ImmutableMap.<String, Object>builder().putAll(extra).put("pid", pid).put("dpid", dpid).build();
		}
	}

	/**
	 * Holds event data without identity; eventFromFields reads the current ids only when it
	 * converts it.
	 */
	public static class MarauderFields {
		public final String name;
		public final Instant time;
		public final Map<String, ?> extra;

		public MarauderFields(String name, Instant time, Map<String, ?> extra) {
			this.name = name;
			this.time = time;
			this.extra = extra;
		}
	}

	public MarauderEvent eventFromFields(MarauderFields fields) {
		return createMarauderEvent(fields.name, fields.time, fields.extra);
	}

	public MarauderEvent createMarauderEvent(String eventName, Instant timestamp, Map<String, ?> extra) {
		// pid and dpid are captured now, not when the event is later sent.
		return new MarauderEvent(eventName, timestamp, getPublicId(), getDpid(), extra);
	}

	public void sendEvent(String eventName, Instant timestamp, Map<String, ?> extra)
			throws IOException {
		sendEvent(createMarauderEvent(eventName, timestamp, extra));
	}

	public void sendEvent(MarauderEvent event) throws IOException {
		// Each single event becomes its own request and takes its own sequence number.
		sendEvents(Arrays.asList(event));
	}

	public void sendEvents(List<MarauderEvent> events) throws IOException {
		sendRequest(events);
	}

	/**
	 * send CSV to marauder.
	 *
	 * @param body
	 *            the csv string body.
	 * @param date
	 *            the date of the csv.
	 * @param tableName
	 *            the table name of the csv.
	 * @param startID
	 *            used, with endID, to derive the session id of the request.
	 * @param endID
	 *            used, with startID, to derive the session id of the request.
	 */
	public void sendCSV(String body, String date, String tableName, int startID, int endID) throws IOException {
		Logger.dfmt("pid=%s, date=%s, tableName=%s, startId=%s, endId=%s, body_length=%s", getPublicId(), date,
				tableName, startID, endID, body.length());
		// MD5 over a fixed prefix, public id, table, date and the ID range, so resending the same
		// rows for the same table and date yields the same session id.
		Hasher uniqueIDMaker = Hashing.md5().newHasher();
		uniqueIDMaker.putString("SESSIONIZING", Charsets.UTF_8);
		uniqueIDMaker.putString(getPublicId(), Charsets.UTF_8);
		uniqueIDMaker.putString(tableName, Charsets.UTF_8);
		uniqueIDMaker.putString(date, Charsets.UTF_8);
		uniqueIDMaker.putString(String.valueOf(startID), Charsets.UTF_8);
		// putChar feeds the char's two bytes rather than a UTF-8 byte, so swapping it for
		// putString would change every derived id.
		uniqueIDMaker.putChar('-');
		uniqueIDMaker.putString(String.valueOf(endID), Charsets.UTF_8);
		String idHash = uniqueIDMaker.hash().toString();
		String uuid = uuidFromMd5(idHash);

		MarauderEvent event = createMarauderEvent("table_" + tableName, Instant.now(),
				ImmutableMap.<String, Object>of("data", body, "date", date, "v", "1"));
		// The derived id and sequence 0 replace the shared session values, and the shared counter
		// is not advanced.
		sendRequest(Arrays.asList(event), uuid, 0);
	}

	private String getPublicId() {
		// Falls back to "unknown" when no full public id is available.
		return PublicIdUtils.full(registrationRepositoryInterface).or("unknown");
	}

	private String getDpid() {
		// Reads the repository from the AppConsts singleton rather than the injected one.
		final Optional<ClientIdentity> registered = AppConsts.getInstance().getRegistrationRepository()
				.getRegisteredIdentity();
		// Unregistered devices give an empty dpid, which getDeviceId still hashes into a
		// UUID-shaped string.
		return registered.isPresent() ? registered.get().deviceId : "";
	}

	private String getDeviceId() {
		HashCode hash = Hashing.md5().hashString(getDpid(), Charsets.UTF_8);
		return uuidFromMd5(hash.toString());
	}

	private static String uuidFromMd5(String md5) {
		// Needs at least 32 characters; "0123456789abcdef0123456789abcdef" becomes
		// "01234567-89ab-cdef-0123-456789abcdef".
		return md5.substring(0, 8) + "-" + md5.substring(8, 12) + "-" + md5.substring(12, 16) + "-"
				+ md5.substring(16, 20) + "-" + md5.substring(20, 32);
	}

	private static String getTimeString(ReadableInstant inst) {
		long now = inst.getMillis();
		// 1500 ms becomes "1.500" and 1005 ms becomes "1.005", the fraction zero-padded to three
		// digits.
		return String.format(Locale.ENGLISH, "%d.%03d", now / 1000, now % 1000);
	}

	private String createPack(List<MarauderEvent> events, String sessionId, int seq) {
		Map<String, Object> kwargs = new HashMap<String, Object>();
		kwargs.put("session_id", sessionId);
		kwargs.put("device_id", getDeviceId());
		kwargs.put("time", getTimeString(Instant.now()));
		kwargs.put("app_id", consts.appId);
		kwargs.put("app_ver", consts.appVersion);
		kwargs.put("log_type", "client_event");
		// Events are serialized through gson, so each event's time uses the Instant serializer.
		kwargs.put("data", events);
		kwargs.put("seq", seq);
		if (marauderUID != null) {
			kwargs.put("uid", marauderUID);
		}
		return gson.toJson(kwargs);
	}

	private void sendRequest(List<MarauderEvent> events) throws IOException {
		sendRequest(events, sessionId, seq.getAndIncrement());
	}

	private void sendRequest(List<MarauderEvent> events, String sessionId, int seq)
			throws IOException {
		String pack = createPack(events, sessionId, seq);
		// TreeMap keeps keys sorted, which signApiCall relies on so the signature does not depend
		// on insertion order.
		SortedMap<String, String> m = new TreeMap<String, String>();
		m.put("api_key", consts.apiKey);
		m.put("method", "logging.clientevent");
		m.put("compressed", "1");
		// Compression happens before signing, so the signature covers the encoded message the
		// server receives.
		pack = compressData(pack);
		m.put("message", pack);
		signApiCall(m);
		// A new server client per request POSTs the sorted fields form-encoded to
		// uri/method/logging.clientevent, blocking the calling thread.
		final byte[] response = genericServerClientFactory.create(consts.uri).appendPath("method")
				.appendPath("logging.clientevent").setFormUrlEncodedBody(m).doBlocking("POST");
		final String resp_str = new String(response, Charsets.UTF_8);
		Logger.dfmt("response=%s", resp_str);
		// Any response containing the text error_code is treated as failure and thrown with the
		// whole body as message.
		if (resp_str.contains("error_code")) {
			throw new IOException(resp_str);
		}
	}

	private void signApiCall(SortedMap<String, String> m) {
		Hasher h = Hashing.md5().newHasher();
		// Pairs are hashed in key order with no separator between pairs; {a=1, b=2} hashes
		// "a=1b=2" followed by the secret.
		for (Map.Entry<String, String> p : m.entrySet()) {
			h.putString(p.getKey(), Charsets.UTF_8);
			h.putByte((byte) '=');
			h.putString(p.getValue(), Charsets.UTF_8);
		}
		h.putString(consts.appSecret, Charsets.UTF_8);
		// sig is added after hashing, so it is not part of its own input.
		m.put("sig", h.hash().toString());
	}

	// Deflates the message and base64-encodes the result
	private String compressData(String message) throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Closeable closeable = null;
		try {
			// Wrapped writer, deflater, base64, buffer; closing the outermost writer in finally
			// finishes each layer, so the deflate trailer and base64 padding reach baos before it
			// is read.
			closeable = new Base64OutputStream(baos, Base64.DEFAULT);
			closeable = new DeflaterOutputStream((OutputStream) closeable);
			closeable = new OutputStreamWriter((OutputStream) closeable, Charsets.UTF_8);
			((OutputStreamWriter) closeable).write(message);
		} finally {
			if (closeable != null) {
				closeable.close();
			}
		}
		// Base64.DEFAULT output is ASCII with line breaks, so default-charset decoding gives the
		// same text.
		return baos.toString();
	}

	/**
	 * Its fields are filled by member injection, so create must only be called on an injected
	 * Factory or the client gets nulls.
	 */
	public static class Factory {

		@Inject
		RegistrationRepositoryInterface registrationRepositoryInterface;
		@Inject
		GenericServerclient.Factory genericServerClientFactory;

		/**
		 * A non-null uid here appears as uid in every pack the client sends.
		 */
		public MarauderClient create(String marauderUID) {
			return new MarauderClient(marauderUID, registrationRepositoryInterface, genericServerClientFactory);
		}
	}
}
