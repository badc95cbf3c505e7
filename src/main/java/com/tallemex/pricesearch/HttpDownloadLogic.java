/*
 * Fetches an HTTP resource and returns its body as an InputStream, optionally copying it to a file
 * first. StartSearch and StartDownload store the URL and save path in shared fields, then call
 * SunHttpDownload, which opens the stream through java.net.URL and, if a save path is set, copies
 * the body into that file. The stream returned is the field mInputStream, so after a copy it has
 * already been read to its end. Other helpers send requests through Apache HttpClient or over a
 * raw socket, whose parsing uses read_line and read_data.
 */
package com.tallemex.pricesearch;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class HttpDownloadLogic
{

	private HttpGet mHttpGet;
	private HttpClient mHttpClient;
	private String mDownloadUrl;

	private String mSaveFileNameText = null;

	private InputStream mInputStream;

	// ============================================
	// socket http download members
	private Socket mSocket;

	private OutputStream mSocketOutputStream;

	private InputStream mSocketInputStream;

	// ============================================

	public HttpDownloadLogic()
	{
	}

	public InputStream StartSearch(String hostname, String downloadUrl,
			String saveFileNameText) throws Exception
	{
		if (hostname != null)
		{
			mDownloadUrl = "http://" + hostname + downloadUrl;
		} else
		{
			mDownloadUrl = downloadUrl;
		}
		mSaveFileNameText = saveFileNameText;

		return SunHttpDownload();
	}

	/**
	 * Builds the URL and save path the same way as StartSearch and runs the same download.
	 */
	public InputStream StartDownload(String hostname, String downloadUrl,
			String saveFileNameText) throws Exception
	{
		if (hostname != null)
		{
			mDownloadUrl = "http://" + hostname + downloadUrl;
		} else
		{
			mDownloadUrl = downloadUrl;
		}
		mSaveFileNameText = saveFileNameText;

		return SunHttpDownload();
	}
	
	/**
	 * Every exception is caught here, so callers get null back instead of an exception, despite
	 * the throws clause.
	 */
	private InputStream SunHttpDownload() throws Exception{
		try{
			URL url = new URL(mDownloadUrl);
			mInputStream = url.openStream();
			if (mSaveFileNameText != null && mSaveFileNameText.length() > 0)
			{	
				// The save path must contain '/'. For "a/b/c.txt" the parent is "a/b". Without a
				// slash, substring throws, and the catch below returns null.
				String parentPath = mSaveFileNameText
						.substring(0, mSaveFileNameText.lastIndexOf("/"));

				// mkdirs creates each missing folder on the path, and its result is not checked. A
				// failure shows up when FileOutputStream opens the file.
				File parent = new File(parentPath);
				if (!parent.exists())
				{
					parent.mkdirs();
				}
				OutputStream outStream = new FileOutputStream(mSaveFileNameText);
				try
				{
					writeFile( mInputStream ,  outStream  );
				}
				finally
				{
					outStream.close();
				}
				

			}
		}catch(Exception e){
			e.printStackTrace();
			// A failed request returns null, not the stream of an earlier one.
			mInputStream = null;
		}

		return mInputStream;
	}

	/**
	 * Sends a GET through Apache HttpClient and returns the entity's content stream. When a save
	 * path is set, the file gets the text of httpResponse.toString(), not the body.
	 */
	private InputStream ApacheHttpDownload() throws Exception
	{
		mHttpClient = new DefaultHttpClient();
		mHttpGet = new HttpGet(mDownloadUrl);

		// executing request
		System.out.println("executing request " + mHttpGet.getURI());

		HttpResponse httpResponse = mHttpClient.execute(mHttpGet);
		HttpEntity httpEntity = httpResponse.getEntity();
		
		mInputStream = httpEntity.getContent();

		if (mSaveFileNameText != null && mSaveFileNameText.length() > 0)
		{

			File file = new File(mSaveFileNameText);
			OutputStream outStream = new FileOutputStream(file);
			outStream.write(httpResponse.toString().getBytes());
			outStream.close();
		}

		return mInputStream;
	}
	
    /**
     * The one-byte buffer makes each write exactly the byte just read, until end of stream.
     */
    public void writeFile(DataInputStream dis, FileOutputStream fos) throws Exception {
        // 임시 버퍼
        byte[] tmpBuffer = new byte[1];
        
        // 파일 읽기
        while (dis.read(tmpBuffer) != -1) {
            fos.write(tmpBuffer);
        }
        
        fos.flush();
    }
    
    /**
     * Copies one byte per read call, then flushes; closing either stream is left to the caller.
     */
    public void writeFile(InputStream is, OutputStream os)  throws IOException
    {
        int c;
        while ((c = is.read()) != -1) {
            os.write(c);
        }
        os.flush();
    }

	/**
	 * Splits "host:port" at the first colon, with port 80 as the default, so "h:8080" gives host
	 * "h" and port 8080. It then posts a fixed body and reads the headers up to the blank line.
	 * synchronized stops two calls on one instance from interleaving on the socket fields.
	 */
	private synchronized InputStream SocketHttpDownload(String hostname,
			String downloadUrl) throws Exception
	{
		int hostport = 80;

		int index = hostname.indexOf(":");

		String host = null;
		if (index == -1)// default port
		{
			host = hostname;
		} else
		{
			host = hostname.substring(0, index);
			hostport = Integer.parseInt(hostname.substring(index + 1));
		}
		// ============================
		System.out
				.print("> connecting to " + "http://" + host + ":" + hostport
						+ "...... ");

		// connect to server
		mSocket = new Socket(host, hostport);

		System.out.println("connected");

		// start time for the elapsed time report
		long startTime = System.currentTimeMillis();

		try
		{
			mSocketInputStream = mSocket.getInputStream();
			mSocketOutputStream = mSocket.getOutputStream();

			PrintWriter out = new PrintWriter((new BufferedWriter(
					new OutputStreamWriter(mSocketOutputStream))));

			// test data
			String TestString = "data=1234567890";

			String line = null;
			String requestString = "POST " + downloadUrl + " HTTP/1.1\n"
					+ "User-Agent: " + "Mozilla/4.0 (compatible; MSIE 6.0b; Windows NT 5.0)\n"
							 + "Host: " + hostname + "\n"
							+ "Cache-Control: " + "no-cache" + "\n";
			out.print(requestString);
			out.println();
			out.flush();
			out.print(TestString);
			out.flush();

			// read HTTP Response header
			int dataLength = -1;

			// read_line drops CR and LF, so the blank line that ends the headers arrives as "". A
			// null means the stream ended first, which is turned into the exception below.
			while ((line = read_line(mSocketInputStream)) != null)
			{
				System.out.println(line);

				if (line.length() == 0)
					break;
				String content_length = "Content-Length:";

				int pStart = line.indexOf(content_length);
				if (pStart > -1)
				{
					// Skips the header name and one space, so "Content-Length: 42" yields "42".
					// Any other text makes Integer.valueOf throw, and the outer catch then returns
					// null.
					pStart += content_length.length() + 1;
					String strvalue = line.substring(pStart);
					dataLength = Integer.valueOf(strvalue);
				}
			}
			if (line == null)
			{
				throw new Exception("unexcepted header data format");
			}
			if (dataLength != -1) // exist data length
			{
				// The caller gets the socket stream, positioned at the first body byte.
				mInputStream = mSocketInputStream;
				if (mSaveFileNameText != null && mSaveFileNameText.length() > 0)
				{

					File file = new File(mSaveFileNameText);
					OutputStream outStream = new FileOutputStream(file);
					outStream.close();
				}

			} else
			{
				// HTTP "chunked" version, print chunk data
				String lengthString = read_line(mSocketInputStream);
				if (lengthString == null)
				{
					throw new Exception("there is no HTTP body data");
				}
				System.out.println(lengthString);

				try
				{
					// The line is read as a hex chunk size, so "1a" gives 26. A line that fails to
					// parse falls back to reading until end of stream.
					dataLength = Integer.valueOf(lengthString.trim(), 16);
				} catch (Exception ex)
				{
					dataLength = -1;
				}

				if (dataLength != -1)
				{ // "chunked" data
					byte[] data = read_data(mSocketInputStream, dataLength);

					System.out.println(new String(data));
				} else
				{// no chunk length, read until end of stream
					byte[] data = read_data(mSocketInputStream);
					System.out.println(new String(data));
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			mInputStream = null;
		} finally
		{
			long endTime = System.currentTimeMillis();
			System.out.println("Elapsed Time: " + (endTime - startTime)
					+ " ms(" + ((endTime - startTime) / 1000) + " sec)");
		}
		return mInputStream;
	}

	public void EndHttp() throws Exception
	{

	}

	public static final int INPUTSTREAM_READ_RETRY_COUNT = 10;

	/**
	 * Reads exactly sz bytes, asking for at most 2048 or the remainder at a time. An early end of
	 * stream throws. Zero-byte reads count toward the retry limit, and later progress does not
	 * reset the count.
	 */
	private static byte[] read_data(InputStream in, int sz) throws Exception
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		int bcount = 0;
		byte[] buf = new byte[2048];
		int read_retry_count = 0;

		while (bcount < sz)
		{
			int cnt = in.read(buf, 0, (sz - bcount < buf.length ? sz - bcount
					: buf.length));

			if (cnt == -1)
			{
				throw new IOException(
						"inputstream has returned an unexpected EOF");
			} else if (cnt == 0)
			{
				read_retry_count++;

				if (read_retry_count == INPUTSTREAM_READ_RETRY_COUNT)
				{
					throw new IOException(
							"inputstream-read-retry-count( "
									+ INPUTSTREAM_READ_RETRY_COUNT
									+ ") exceed !");
				}
			} else
			{
				bcount += cnt;
				bout.write(buf, 0, cnt);
			}
		}//end of while
		bout.flush();
		return bout.toByteArray();
	} //end of method read_data

	/**
	 * Returns everything read until end of stream; an empty stream gives an empty array.
	 */
	private static byte[] read_data(InputStream in) throws Exception
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		int bcount = 0;
		byte[] buf = new byte[2048];
		int read_retry_count = 0;

		while (true)
		{
			int cnt = in.read(buf);

			if (cnt == -1)
			{
				break;
			} else if (cnt == 0)
			{
				read_retry_count++;

				if (read_retry_count == INPUTSTREAM_READ_RETRY_COUNT)
				{
					throw new IOException(
							"inputstream-read-retry-count( "
									+ INPUTSTREAM_READ_RETRY_COUNT
									+ ") exceed !");
				}
			} else
			{
				bcount += cnt;
				bout.write(buf, 0, cnt);
			}
		}

		bout.flush();
		return bout.toByteArray();
	} //end of method read_data

	/**
	 * Reads up to and including LF and keeps neither CR nor LF. It returns null only when the
	 * stream ends before any byte of the line, so a final line without LF is still returned.
	 */
	private static String read_line(InputStream in) throws Exception
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		boolean endoffile = false;
		int b;
		while (true)
		{
			b = in.read();

			if (b == -1)
			{
				endoffile = true;
				break;
			}
			if (b != '\r' && b != '\n')
				bout.write((byte) b);
			if (b == '\n')
				break;
		} //end of while

		bout.flush();
		if (endoffile && bout.size() == 0)
			return null;
		else
			return bout.toString();
	}//end of method read_line

}// end of class
