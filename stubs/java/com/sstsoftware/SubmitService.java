/*
 * STAND-IN for the Proagrica (SST Software) SOAP web service client
 * com.sstsoftware.SubmitService (the JAX-WS service class generated from
 * Proagrica's WSDL). It reads the answers from files instead of calling the
 * service:
 *   <folder>/<eventID>.xml          event XML returned by getEventDataSkeleton
 *   <folder>/<submitterID>.xsd      schema returned by getEventSchema,
 *   <folder>/schema.xsd             or this one when there is no file for the submitter
 * <folder> is the system property ceres.proagrica.dir (default stubs/data/proagrica).
 * An unknown event id fails as the service does, with an exception.
 */
package com.sstsoftware;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class SubmitService {

    public static final String PASTA = "ceres.proagrica.dir";

    public SubmitService() {
    }

    public SubmitServiceSoap getSubmitServiceSoap() {
        final Path pasta = Paths.get(System.getProperty(PASTA, "stubs/data/proagrica"));
        return new SubmitServiceSoap() {
            @Override
            public String getEventDataSkeleton(String eventID, String submitterID) {
                return le(pasta.resolve(nomeArquivo(eventID) + ".xml"), "Event not found: " + eventID);
            }

            @Override
            public String getEventSchema(String submitterID) {
                Path proprio = pasta.resolve(nomeArquivo(submitterID) + ".xsd");
                return le(Files.exists(proprio) ? proprio : pasta.resolve("schema.xsd"), "Schema not found: " + submitterID);
            }
        };
    }

    private static String nomeArquivo(String id) {
        return id == null ? "" : id.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static String le(Path arquivo, String erro) {
        try {
            return new String(Files.readAllBytes(arquivo), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(erro);
        }
    }
}
