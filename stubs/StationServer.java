/*
 * Stand-in for the station's stream server, which can't be had here: it serves the audio files that
 * it is given, in turn, as one endless ICY stream on 127.0.0.1:PORT. Each listener gets HTTP/1.0 200
 * with an icy-metaint header, then after every icy-metaint bytes of audio a metadata block whose
 * StreamTitle is the name of the file that the audio is at. It sends about 16 KiB of audio a second.
 *
 * Run: java stubs/StationServer.java PORT FILE...
 */

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class StationServer {

	static final int METAINT = 4096;
	static final int BYTES_PER_SECOND = 16384;

	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		String[] files = java.util.Arrays.copyOfRange(args, 1, args.length);
		while (true) {
			Socket listener = server.accept();
			new Thread(() -> serve(listener, files)).start();
		}
	}

	static void serve(Socket listener, String[] files) {
		try (listener) {
			// The request headers are read and thrown away, so metadata blocks are sent even to a
			// client that did not send Icy-MetaData: 1, unlike ICY servers, which interleave
			// metadata only when asked.
			readRequestHead(listener.getInputStream());
			OutputStream out = listener.getOutputStream();
			out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-metaint: " + METAINT + "\r\n\r\n")
					.getBytes(StandardCharsets.ISO_8859_1));
			int sinceMetadata = 0;
			for (int file = 0; ; file = (file + 1) % files.length) {
				byte[] audio = Files.readAllBytes(Paths.get(files[file]));
				for (int at = 0; at < audio.length; ) {
					int count = Math.min(METAINT - sinceMetadata, audio.length - at);
					out.write(audio, at, count);
					at += count;
					sinceMetadata += count;
					if (sinceMetadata == METAINT) {
						String playing = at < audio.length ? files[file] : files[(file + 1) % files.length];
						out.write(metadata(Paths.get(playing).getFileName().toString()));
						out.flush();
						sinceMetadata = 0;
						Thread.sleep(1000L * METAINT / BYTES_PER_SECOND);
					}
				}
			}
		} catch (IOException | InterruptedException e) {
			// The listener has gone.
		}
	}

	/** Reads up to the blank line that ends the request's head; every path gets the same stream. */
	static void readRequestHead(InputStream in) throws IOException {
		int last4 = 0;
		for (int c; last4 != 0x0d0a0d0a && (c = in.read()) != -1; ) {
			last4 = (last4 << 8) | c;
		}
	}

	/** A length byte that counts 16-byte blocks, then the text padded with zeros. */
	static byte[] metadata(String title) {
		byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
		int blocks = (text.length + 15) / 16;
		byte[] block = new byte[1 + blocks * 16];
		block[0] = (byte) blocks;
		System.arraycopy(text, 0, block, 1, text.length);
		return block;
	}
}
