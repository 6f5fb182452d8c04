package standin;

import com.id.idlogik.app.ResultItem;
import com.id.idlogik.app.Task;
import com.id.idlogik.wrapper.ling.ParseWrapper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the service server, which is not part of this project. It answers ling.Parse by
 * splitting SEARCHTEXT into sentences, one item per sentence, with status 0. Any other service
 * gets status 1. Start: java standin.ParseServer [port], default 7071.
 */
public class ParseServer {

	public static void main(final String[] args) throws IOException {
		final int port = args.length > 0 ? Integer.parseInt(args[0]) : 7071;
		serve(new ServerSocket(port));
	}

	/**
	 * Answers one connection after the other until the socket is closed.
	 */
	public static void serve(final ServerSocket serverSocket) throws IOException {
		try (ServerSocket server = serverSocket) {
			System.out.println("ParseServer listening on port " + server.getLocalPort());
			while (!server.isClosed()) {
				try (Socket socket = server.accept()) {
					final ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
					final Task task = (Task) in.readObject();
					answer(task);
					final ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
					out.writeObject(task);
					out.flush();
				} catch (IOException | ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void answer(final Task task) {
		if (!ParseWrapper.PARSE_SERVICE.equals(task.getService())) {
			task.setStatus(1);
			return;
		}
		final String text = task.getParameter().getProperty("SEARCHTEXT", "");
		final List<ResultItem> items = new ArrayList<>();
		final BreakIterator sentences = BreakIterator.getSentenceInstance();
		sentences.setText(text);
		for (int start = sentences.first(), end = sentences.next(); end != BreakIterator.DONE; start = end, end = sentences.next()) {
			final String sentence = text.substring(start, end).trim();
			if (!sentence.isEmpty()) {
				items.add(new ResultItem("0|SENTENCE|CONTENT|" + sentence));
			}
		}
		task.setResultItems(items);
		task.setStatus(0);
	}
}
