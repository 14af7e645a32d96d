/*
 * Fetches a small XML release manifest over the network and turns it into a Latest object
 * describing the newest available app version. getLatest builds the manifest URL and passes it to
 * parse(URL), which reads the document with a SAXReader that has external entity resolution
 * switched off. It then pulls four child elements from the root and normalises their text into the
 * Latest fields. Network, parse and number errors are logged and never thrown: a document that
 * cannot be read makes getLatest return null. The other parse overloads apply the same reader
 * setup to an already-open stream or to the body of an HTTP POST.
 */
package com.talvelio.bproject.client.upgrade;

import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class AppUpgrade {

    private static final String TAG = LogUtil.makeLogTag("BProject.client", AppUpgrade.class);

    public Latest getLatest() {
        String url_string = "https://app.example/android/customer/latest.xml";

        URL url = null;
        Document document = null;
        try {
            // Only the URL constructor throws MalformedURLException here; parse logs its own read
            // errors and returns null instead.
            url = new URL(url_string);
            document = parse(url);
        } catch (MalformedURLException e) {
            LogUtil.e(TAG, "" + e);
        }

        // Stays null when no document was read, which callers treat as a failed check rather than
        // as version data.
        Latest Latest = null;
        if (document != null) {
            Element root = document.getRootElement(); //获得根元素
            String code = root.element("version-code").getText(); //获得子元素
            String name = root.element("version-name").getText();
            String update = root.element("version-update").getText();
            String download = root.element("version-download").getText();
            LogUtil.d(TAG, "code = " + code);
            LogUtil.d(TAG, "name = " + name);
            LogUtil.d(TAG, "update = " + update);
            LogUtil.d(TAG, "download = " + download);

            Latest = new Latest();

            // Defaults used when an element's text is unusable, so the Latest never carries null
            // strings.
            int code_value = 0;
            String name_value = "";
            String update_value = "";
            String download_value = "";
            try {
                // Text "13" gives 13; text such as "1.3" or "" throws, is logged, and leaves the
                // code at 0.
                code_value = Integer.valueOf(code);
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "" + e);
            }
            // Empty text keeps the "" default, so callers can call string methods on these values
            // without null checks.
            if (!StringUtil.isEmpty(name))
                name_value = name;
            if (!StringUtil.isEmpty(update))
                update_value = update;
            if (!StringUtil.isEmpty(download))
                download_value = download;

            Latest.setVersionCode(code_value);
            Latest.setVersionName(name_value);
            Latest.setVersionUpdate(update_value);
            Latest.setVersionDownload(download_value);
        }
        return Latest;
    }

    // Keeps the parser from resolving external entities in downloaded XML.
    private void disableExternalEntities(SAXReader reader) {
        // If the reader rejects either feature, the error is only logged and parsing still goes
        // ahead with the reader's defaults.
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            LogUtil.e(TAG, "" + e);
        }
    }

    /**
     * Reads the document straight from the URL; any DocumentException, including network failures
     * wrapped by dom4j, yields null.
     */
    private Document parse(URL url) {
        SAXReader reader = new SAXReader();
        disableExternalEntities(reader);
        Document document = null;
        try {
            document = reader.read(url);
        } catch (DocumentException e) {
            LogUtil.e(TAG, "" + e);
        }
        return document;
    }

    /**
     * Parses from a stream the caller supplies; the caller still owns and must close it.
     */
    private Document parse(InputStream in) {
        Document document = null;

        SAXReader reader = new SAXReader();
        disableExternalEntities(reader);
        try {
            document = reader.read(in);
        } catch (DocumentException e) {
            LogUtil.e(TAG, "" + e);
        }
        return document;
    }

    /**
     * Sends a POST to baseUrl and parses the response body; only a 404 status is treated as "no
     * document", any other status has its body parsed.
     */
    private Document parse(String baseUrl) {
        SAXReader reader = new SAXReader();
        disableExternalEntities(reader);
        Document document = null;

        String url = baseUrl;
        try {
            HttpPost request = new HttpPost(url);
            HttpResponse response = new DefaultHttpClient().execute(request);
            if (response.getStatusLine().getStatusCode() == 404) {
                document = null;
            } else {
                String result = EntityUtils.toString(response.getEntity());
                if (result != null) {
                    // Converting back to bytes with ISO-8859-1 restores the raw body bytes
                    // whenever EntityUtils decoded the text as ISO-8859-1, so it can be decoded
                    // again as UTF-8.
                    InputStream in = new ByteArrayInputStream(result.getBytes("iso8859-1"));
                    InputStreamReader inStreamReader = new InputStreamReader(in, "UTF-8");
                    document = reader.read(inStreamReader);
                    // Closed only after a successful read; an exception thrown while reading skips
                    // this step and goes to the catch block.
                    in.close();
                } else {
                    document = null;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "" + e);
        }

        return document;
    }
}
