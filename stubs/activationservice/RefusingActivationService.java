/*
 * Stand-in for the licence/activation server that refuses every request. The server itself is
 * not rebuilt: this is a small HTTP server on 127.0.0.1 (a free port) that answers a GET for the
 * WSDL with a WSDL 1.1 description of the one call AppActivationDialog makes (service Service,
 * port ServiceSoap, operation Activate: one string in, one string out, SOAP 1.1), its address
 * being the one the request came for, and answers every SOAP call with a SOAP 1.1 fault (HTTP
 * 500) that refuses the activation. It never returns an activation.
 *
 * The activation address in the code stays as written; a test points it here with the JVM proxy
 * settings (http.proxyHost=127.0.0.1, http.proxyPort=getPort()), which the WSDL fetch and the
 * SOAP sender both honour.
 */
package activationservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class RefusingActivationService {

	/** The fault string of every answer to a SOAP call. */
	public static final String REFUSAL = "Activation refused: this service activates nothing.";

	private static final String NS = "http://www.activation-vendor.example/activation/";

	private final HttpServer server;

	public RefusingActivationService() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		exchange.getRequestBody().readAllBytes();
		URI uri = exchange.getRequestURI();
		String query = uri.getQuery();
		if ("GET".equals(exchange.getRequestMethod()) && query != null && query.equalsIgnoreCase("wsdl")) {
			// Through a proxy the request line holds the absolute address; else the Host header.
			String host = uri.getHost() != null ? uri.getAuthority() : exchange.getRequestHeaders().getFirst("Host");
			send(exchange, 200, wsdl("http://" + host + uri.getPath()));
		}
		else if ("POST".equals(exchange.getRequestMethod())) {
			send(exchange, 500, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
					+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
					+ "<faultcode>soap:Client</faultcode><faultstring>" + REFUSAL + "</faultstring>"
					+ "</soap:Fault></soap:Body></soap:Envelope>");
		}
		else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		}
	}

	private static String wsdl(String address) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<wsdl:definitions xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\""
				+ " xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"" + NS + "\" targetNamespace=\"" + NS + "\">\n"
				+ "<wsdl:message name=\"ActivateSoapIn\"><wsdl:part name=\"registration\" type=\"xsd:string\"/></wsdl:message>\n"
				+ "<wsdl:message name=\"ActivateSoapOut\"><wsdl:part name=\"ActivateResult\" type=\"xsd:string\"/></wsdl:message>\n"
				+ "<wsdl:portType name=\"ServiceSoap\"><wsdl:operation name=\"Activate\">"
				+ "<wsdl:input message=\"tns:ActivateSoapIn\"/><wsdl:output message=\"tns:ActivateSoapOut\"/>"
				+ "</wsdl:operation></wsdl:portType>\n"
				+ "<wsdl:binding name=\"ServiceSoap\" type=\"tns:ServiceSoap\">"
				+ "<soap:binding transport=\"http://schemas.xmlsoap.org/soap/http\" style=\"rpc\"/>"
				+ "<wsdl:operation name=\"Activate\"><soap:operation soapAction=\"" + NS + "Activate\"/>"
				+ "<wsdl:input><soap:body use=\"literal\" namespace=\"" + NS + "\"/></wsdl:input>"
				+ "<wsdl:output><soap:body use=\"literal\" namespace=\"" + NS + "\"/></wsdl:output>"
				+ "</wsdl:operation></wsdl:binding>\n"
				+ "<wsdl:service name=\"Service\"><wsdl:port name=\"ServiceSoap\" binding=\"tns:ServiceSoap\">"
				+ "<soap:address location=\"" + address + "\"/></wsdl:port></wsdl:service>\n"
				+ "</wsdl:definitions>\n";
	}

	private static void send(HttpExchange exchange, int status, String xml) throws IOException {
		byte[] body = xml.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
