/*
 * Reads a shared-preferences XML file at a fixed path and turns its quota settings into a preset
 * monthly-cap data plan plus a cycle start day. The constructor runs recovery once, so callers
 * should check isSuccessful before reading getDataPlan and getCycleStart. If the file is missing,
 * cannot be parsed or lacks a needed value, the failure is logged and the fields keep their
 * defaults of null and -1.
 */
package com.meltelio.android.onavoid.utils;

import com.meltelio.android.common.utils.ExceptionLogger;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.dataplan.PresetCapDataPlan;
import com.meltelio.android.onavoid.dataplan.PresetCapDataPlan.LimitType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.joda.time.Months;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class DataPlanConfigRecoverer {

	public static final String CONFIG_FILE_PATH = "/data/data/net.rgruet.android.g3watchdog/shared_prefs/SETTINGS.xml";

	private LegacyDataPlan dataPlan = null;
	/**
	 * A value of -1 means no start day was recovered, and isSuccessful tests for it.
	 */
	private int cycleStart = -1;

	public DataPlanConfigRecoverer() {
		recoverPreconfiguredDataPlan();
	}

	public void recoverPreconfiguredDataPlan() {
		// A missing or unreadable file only logs a warning and leaves both fields at their
		// defaults.
		if (!DataPlanConfigRecoverer.is3GConfigAvailable()) {
			Logger.w("isConfigAvailable()=false");
			return;
		}
		try {
			recoverDataPlanFrom3GWSettings();
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
	}

	private static boolean is3GConfigAvailable() {
		return new File(DataPlanConfigRecoverer.CONFIG_FILE_PATH).exists()
				&& new File(DataPlanConfigRecoverer.CONFIG_FILE_PATH).canRead();
	}

	private void recoverDataPlanFrom3GWSettings() {

		// These locals use -1 as "not found". The local cycleStart shadows the field, so the field
		// is written only once the whole plan has passed the check below. Because limitType
		// defaults to MONTHLY, a file with no quotaPeriodType still counts as monthly.
		long cap = -1;
		LimitType limitType = LimitType.MONTHLY;
		int cycleStart = -1;

		FileInputStream stream = null;
		try {
			stream = new FileInputStream(
					DataPlanConfigRecoverer.CONFIG_FILE_PATH);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Refuse DTDs where the parser supports it, so no external entities get resolved
			try {
				factory.setFeature(
						"http://apache.org/xml/features/disallow-doctype-decl",
						true);
			} catch (ParserConfigurationException e) {
			}
			DocumentBuilder db = factory.newDocumentBuilder();
			Document doc = db.parse(stream);

			// Each element must carry both name and value attributes; if one is missing,
			// getNamedItem returns null and the call throws. The catch below then aborts the whole
			// recovery. If quota appears more than once, the last entry wins.
			NodeList nodeList = doc.getElementsByTagName("long");
			for (int i = 0; i < nodeList.getLength(); i++) {
				NamedNodeMap attributes = nodeList.item(i).getAttributes();
				String attrName = attributes.getNamedItem("name")
						.getNodeValue();
				String attrValue = attributes.getNamedItem("value")
						.getNodeValue();
				if (attrName.equals("quota")) {
					cap = Long.parseLong(attrValue);
					Logger.w("cap=" + cap);
				}
			}

			nodeList = doc.getElementsByTagName("int");
			for (int i = 0; i < nodeList.getLength(); i++) {
				NamedNodeMap attributes = nodeList.item(i).getAttributes();
				String attrName = attributes.getNamedItem("name")
						.getNodeValue();
				String attrValue = attributes.getNamedItem("value")
						.getNodeValue();
				if (attrName.equals("quotaPeriodMonthStartDay")) {
					cycleStart = Integer.parseInt(attrValue);
					Logger.w("cycleStart=" + cycleStart);
				} else if (attrName.equals("quotaPeriodType")) {
					// quotaPeriodType is read as an ordinal into LimitType. An out-of-range number
					// throws and aborts the recovery.
					limitType = LimitType.values()[Integer.parseInt(attrValue)];
					Logger.w("limitType=" + limitType);
				}
			}
			// All three values are required. For example, quota=1000 and
			// quotaPeriodMonthStartDay=5 with no quotaPeriodType give a plan capped at 1000 and a
			// cycleStart of 5.
			if (cap != -1 && limitType == LimitType.MONTHLY && cycleStart != -1) {
				dataPlan = new PresetCapDataPlan("Recovered preset data plan",
						Months.ONE, cap, -1, "XXX");
				this.cycleStart = cycleStart;
				Logger.w("dataPlan=" + dataPlan.serialize());
				Logger.w("cycleStart=" + cycleStart);
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			// The stream is closed on every path, and any failure to close it is ignored.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public boolean isSuccessful() {
		// Both fields are set together above, so this is false unless a full plan was recovered.
		return dataPlan != null && cycleStart != -1;
	}

	public LegacyDataPlan getDataPlan() {
		return dataPlan;
	}

	public int getCycleStart() {
		return cycleStart;
	}

}
