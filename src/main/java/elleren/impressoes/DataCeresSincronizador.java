/*
 * Mirrors lab orders (Pedido), their reports, result rows, extra PDFs and invoices (Fatura) from
 * the lab database into the remote DataCeres store. Most public methods return at once unless
 * MenuApp2 is in production mode, and most also need the DataCeres switch on. Order-level
 * operations reload the order, call sincronizarPedido first so the order has a remote id, then
 * replace or add remote records through DAO_DATACERES. Every operation appends an HTML entry to
 * the entity's dataceres_log and saves the entity back through the lab DAO. Failures are printed
 * and rethrown as a plain Exception with a prefixed message; the invoice PDF step shows an error
 * dialog instead.
 */
package elleren.impressoes;

import ceresonemodel.analise.Analise;
import ceresonemodel.analise.Laudo;
import ceresonemodel.analise.LaudoAnexo;
import ceresonemodel.analise.Pedido;
import ceresonemodel.analise.integracoes.IntegracaoModelo;
import ceresonemodel.analise.integracoes.IntegracaoModeloCampo;
import ceresonemodel.cadastro.Dataceres_usuario_pessoa;
import ceresonemodel.cadastro.Pessoa;
import ceresonemodel.campos.AmostraLancamento;
import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_DATACERES;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.dataceres.Fatura_doc;
import ceresonemodel.dataceres.Pedido_doc;
import ceresonemodel.dataceres.ResultadoSolo;
import ceresonemodel.fatura.Fatura;
import ceresonemodel.fatura.FaturaParcela;
import ceresonemodel.laudomodelo.LaudoDataAmostra;
import ceresonemodel.laudomodelo.LaudoModelo_campo_valor;
import ceresonemodel.users.Cliente;
import ceresonemodel.utils.CampoData;
import ceresonemodel.utils.RetiraAcento;
import ceresonemodel.utils.S3Aws;

import java.awt.Cursor;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

import elleren.ElleRen;
import elleren.utils.TempDir;
import elleren.visao.MenuApp2;
import elleren.visao.fatura.api.Asaas;
import elleren.visao.fatura.api.BoletoCloud;

import org.jets3t.service.model.S3Object;

/**
 * Holds only static methods and no fields of its own. Shared state comes from
 * MenuApp2.getInstance() (mode flags, current user, lab DAO, lab bucket, lab DataCeres id) and
 * from the static ElleRen.DAO_DATACERES_ and ElleRen.DAO_CERES_ handles.
 */
public class DataCeresSincronizador {

    /**
     * Creates or updates the remote order that mirrors this Pedido, grants remote permissions to
     * the users linked to the client and the solicitante, then stores the remote id and the log on
     * the local row. A second call finds the remote record through the stored dataceres_id and
     * updates it instead of inserting. If the stored id no longer resolves remotely, a new record
     * with a new id is inserted and the local id is replaced.
     */
    public static void sincronizarPedido(Pedido pedido) throws Exception {
        try {
            // Outside production nothing is sent and nothing is logged.
            if (!MenuApp2.getInstance().isProducao()) {
                return;
            }
            // Only orders whose analysis is linked to DataCeres are mirrored.
            if (pedido.getView_analise_dataceres_id() == null || !MenuApp2.getInstance().isDataCeres_on()) {
                return;
            }
            DAO_DATACERES dao_dataceres = ElleRen.DAO_DATACERES_;
            DAO_LAB dao_lab = MenuApp2.getInstance().getDAO_LAB();
            // The log is HTML. Earlier history is kept and separated by a rule, then a header with
            // the lab server time and the current user's name is added.
            String log = (pedido.getDataceres_log() == null ? "" : pedido.getDataceres_log() + "<br><hr>")
                    + "<strong>Sincronização Data Ceres " + CampoData.dataHoraToString(dao_lab.func_server_time()) + " | Usuário: " + MenuApp2.getInstance().getUsuario().getNome() + "</strong>";
            ceresonemodel.dataceres.Pedido pedido_ = null;
            // getPedido_DataCeres swallows its own errors and returns null, so a failed lookup
            // leads to the create branch below, not to an exception.
            if (pedido.getDataceres_id() != null) {
                pedido_ = getPedido_DataCeres(pedido.getDataceres_id());
            }
            if (pedido_ == null) {
                pedido_ = new ceresonemodel.dataceres.Pedido();
                // The id comes from dao_dataceres.nanoid(). Creation times use the lab server
                // clock rather than the local machine clock.
                pedido_.setId(dao_dataceres.nanoid());
                pedido_.setEnviado(dao_lab.func_server_time());
                pedido_.setCriadoem(dao_lab.func_server_time());
            }
            pedido_.setNumero(pedido.toString());
            pedido_.setAtualizadoem(dao_lab.func_server_time());
            pedido_.setDescricao(pedido.getView_cliente_nome());
            pedido_.setAnalise(pedido.getView_analise_dataceres_id());
            pedido_.setFazenda(pedido.getView_fazenda_nome());
            pedido_.setProprietario(pedido.getView_fazenda_proprietario());
            pedido_.setLaboratorio(MenuApp2.getInstance().getDataCeres_id());
            pedido_.setPrevisao(pedido.getPrevisao());
            // Insert or update is chosen by comparing ids. A freshly created object has a new
            // nanoid that differs from the stored id, or the stored id is null and equals(null) is
            // false, so only a record found by lookup is updated.
            if (pedido_.getId().equals(pedido.getDataceres_id())) {
                dao_dataceres.updateObject(pedido_, "pedido?id=eq." + pedido_.getId());
                log += "<br><span style=\"color: #006400;\">> Pedido encontrado " + pedido.toString() + " ID DataCeres: " + pedido_.getId() + "</span>";
            } else {
                dao_dataceres.includeObject(pedido_, "pedido");
                log += "<br><span style=\"color: #006400;\">> Pedido enviado " + pedido.toString() + " ID DataCeres: " + pedido_.getId() + "</span>";
            }
            // Set before the final updateObject so the local row keeps the link.
            // sincronizarLaudos, sincronizarResultados and chegaEnvio all read getDataceres_id
            // afterwards.
            pedido.setDataceres_id(pedido_.getId());
            //--conferir se os usuarios estão adicionados--//
            List<String> usuarios_id = new ArrayList();
            // Ids and emails are kept as parallel lists. Deduplicating by id keeps them
            // index-aligned; the ids go to the permission call and the emails only into the log.
            List<String> usuarios_mail = new ArrayList();
            // Remote users tied to the client person, ordered by email.
            List<Dataceres_usuario_pessoa> usuarios_cliente = Arrays.asList((Dataceres_usuario_pessoa[]) dao_lab.listObject(Dataceres_usuario_pessoa[].class, "view_dataceres_usuario_pessoa?pessoa=eq." + pedido.getCliente() + "&order=view_dataceres_email"));
            for (Dataceres_usuario_pessoa usuario : usuarios_cliente) {
                if (!usuarios_id.contains(usuario.getId_dataceres())) {
                    usuarios_id.add(usuario.getId_dataceres());
                    usuarios_mail.add(usuario.getView_dataceres_email());
                }
            }
            // Compared with longValue so two distinct Long objects holding the same number count
            // as equal. The solicitante's users are added only when it is a different person, and
            // the contains check stops a user linked to both people from being listed twice.
            if (pedido.getCliente().longValue() != pedido.getSolicitante().longValue()) {
                List<Dataceres_usuario_pessoa> usuarios_solicitante = Arrays.asList((Dataceres_usuario_pessoa[]) dao_lab.listObject(Dataceres_usuario_pessoa[].class, "view_dataceres_usuario_pessoa?pessoa=eq." + pedido.getSolicitante() + "&order=view_dataceres_email"));
                for (Dataceres_usuario_pessoa usuario : usuarios_solicitante) {
                    if (!usuarios_id.contains(usuario.getId_dataceres())) {
                        usuarios_id.add(usuario.getId_dataceres());
                        usuarios_mail.add(usuario.getView_dataceres_email());
                    }
                }
            }
            if (usuarios_id.isEmpty()) {
                log += "<br><span style=\"color: #FF0000;\">> Nenhum permissão de usuário criada.</span>";
            } else {
                // All collected ids are sent in one call for the current remote order id.
                dao_dataceres.func_inserir_permissoes(usuarios_id, pedido_.getId());
                log += "<br><span style=\"color: #006400;\">> Permissões para usuários adicionada: " + usuarios_mail + "</span>";
            }
            pedido.setDataceres_log(log);
            dao_lab.updateObject(pedido, "pedido?id=eq." + pedido.getId());
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Erro ao sincronizar pedido Data Ceres:\n" + e.getMessage());
        }
    }

    /**
     * Deletes everything tied to the order remotely through func_pedido_limpa_tudo. It then clears
     * dataceres_envio and dataceres_id locally, so the next sincronizarPedido starts over with a
     * fresh remote record.
     */
    public static void removerPedido(Pedido pedido) throws Exception {
        try {
            if (!MenuApp2.getInstance().isProducao()) {
                return;
            }
            if (pedido.getView_analise_dataceres_id() == null || !MenuApp2.getInstance().isDataCeres_on()) {
                return;
            }
            DAO_DATACERES dao_dataceres = ElleRen.DAO_DATACERES_;
            DAO_LAB dao_lab = MenuApp2.getInstance().getDAO_LAB();
            String log = (pedido.getDataceres_log() == null ? "" : pedido.getDataceres_log() + "<br>")
                    + "<strong>Exlussão Data Ceres " + CampoData.dataHoraToString(dao_lab.func_server_time()) + " | Usuário: " + MenuApp2.getInstance().getUsuario().getNome() + "</strong><br>";
            // With no remote id the method returns before any write, so the header built above is
            // never saved.
            if (pedido.getDataceres_id() == null) {
                return;
            }
            dao_dataceres.func_pedido_limpa_tudo(pedido.getDataceres_id());
            log += "<br>> Pedido removido do Data Ceres.";
            pedido.setDataceres_log(log);
            pedido.setDataceres_envio(null);
            pedido.setDataceres_id(null);
            dao_lab.updateObject(pedido, "pedido?id=eq." + pedido.getId());
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Erro ao sincronizar pedido Data Ceres:\n" + e.getMessage());
        }
    }

    /**
     * Replaces the order's remote report documents with one document for each approved,
     * non-cancelled LaudoAnexo. The analysis must have a DataCeres id. The order is reloaded by id
     * so its view_ fields and remote id reflect the database rather than a copy held by the
     * caller.
     */
    public static void sincronizarLaudos(long pedido_id, List<LaudoAnexo> laudos_anexo, Analise analise) throws Exception {
        try {
            if (!MenuApp2.getInstance().isProducao()) {
                return;
            }
            Pedido pedido = recarregaPedido(pedido_id);
            if (analise.getDataceres_id() == null) {
                return;
            }
            // Must run before the inserts below, which use pedido.getDataceres_id(). It also
            // writes its own log entry into pedido, so the log built next continues from that
            // entry.
            sincronizarPedido(pedido);
            DAO_DATACERES dao_dataceres = ElleRen.DAO_DATACERES_;
            DAO_LAB dao_lab = MenuApp2.getInstance().getDAO_LAB();
            String log = (pedido.getDataceres_log() == null ? "" : pedido.getDataceres_log() + "<br>")
                    + "<strong>Enviando Laudos Data Ceres " + CampoData.dataHoraToString(dao_lab.func_server_time()) + "</strong><br>";
            // Removing every remote doc of type "Laudo" first means repeated calls do not pile up
            // duplicates. Null or empty input therefore leaves the order with no remote reports.
            dao_dataceres.func_pedido_doc_tipo_limpa(pedido.getDataceres_id(), "Laudo");
            log += ">Laudos anteriores removidos.";
            if (laudos_anexo == null || laudos_anexo.isEmpty()) {
                log += "<br><span style=\"color: #FF0000;\">> Nenhum modelo de laudo para esse pedido.</span>";
            } else {
                for (LaudoAnexo laudo_anexo : laudos_anexo) {
                    // Reports without an approval value, or marked cancelled, are skipped.
                    if (laudo_anexo.getView_laudo_aprovacao() == null || laudo_anexo.isView_laudo_cancelado()) {
                        continue;
                    }
                    Pedido_doc doc = new Pedido_doc();
                    doc.setId(dao_dataceres.nanoid());
                    // The doc points at the existing S3 object by its key and bucket, so nothing
                    // is uploaded here, unlike sincronizarDocPDF.
                    doc.setArquivo(laudo_anexo.getView_s3());
                    doc.setAtualizadoem(new Date());
                    doc.setBucket(laudo_anexo.getBucket());
                    doc.setCriadoem(new Date());
                    doc.setDescricao(laudo_anexo.getNome());
                    doc.setEnviado(new Date());
                    doc.setMime_type(laudo_anexo.getContenttype());
                    doc.setNumero(laudo_anexo.getView_laudo_numero_ano());
                    doc.setPedido(pedido.getDataceres_id());
                    doc.setS3(true);
                    doc.setTipo("Laudo");
                    dao_dataceres.includeObject(doc, "pedido_doc");
                    log += "<br><span style=\"color: #006400;\">> Modelo de Laudo :" + laudo_anexo.getView_laudo_numero() + "/" + laudo_anexo.getView_laudo_ano() + " (" + doc.getId() + ") " + laudo_anexo.getNome() + " enviado.</span>";
                }
            }
            pedido.setDataceres_log(log);
            dao_lab.updateObject(pedido, "pedido?id=eq." + pedido.getId());
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Erro ao sincronizar pedido Data Ceres:\n" + e.getMessage());
        }
    }

    /**
     * Uploads the given bytes to the lab bucket under key id and records them as the only remote
     * doc of dataceres_tipo for the order. Any earlier docs of that type are removed first.
     */
    public static void sincronizarDocPDF(Pedido pedido, byte[] file, String contenttype, String id, String dataceres_descricao, String dataceres_tipo, String dataceres_numero) throws Exception {
        try {
            if (!MenuApp2.getInstance().isProducao()) {
                return;
            }
            if (pedido.getView_analise_dataceres_id() == null || !MenuApp2.getInstance().isDataCeres_on()) {
                return;
            }
            sincronizarPedido(pedido);
            DAO_DATACERES dao_dataceres = ElleRen.DAO_DATACERES_;
            DAO_LAB dao_lab = MenuApp2.getInstance().getDAO_LAB();
            // No header is added for this operation, only one entry line.
            String log = (pedido.getDataceres_log() == null ? "" : pedido.getDataceres_log() + "<br>");
            // Clearing happens before the upload, so an upload failure leaves the order with no
            // remote doc of this type.
            dao_dataceres.func_pedido_doc_tipo_limpa(pedido.getDataceres_id(), dataceres_tipo);
            S3Aws.salvar(file, id, contenttype, MenuApp2.getInstance().getBucketLAB());
            Pedido_doc doc = new Pedido_doc();
            doc.setId(dao_dataceres.nanoid());
            doc.setArquivo(id);
            doc.setAtualizadoem(new Date());
            doc.setBucket(MenuApp2.getInstance().getBucketLAB());
            doc.setCriadoem(new Date());
            doc.setDescricao(dataceres_descricao);
            doc.setEnviado(new Date());
            doc.setMime_type(contenttype);
            doc.setNumero(dataceres_numero);
            doc.setTipo(dataceres_tipo);
            doc.setPedido(pedido.getDataceres_id());
            doc.setS3(true);
            dao_dataceres.includeObject(doc, "pedido_doc");
            log += "<br><span style=\"color: #006400;\">> Documento enviado :" + dataceres_descricao + " (" + doc.getId() + ") enviado.</span>";
            pedido.setDataceres_log(log);
            dao_lab.updateObject(pedido, "pedido?id=eq." + pedido.getId());
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Erro ao sincronizar pedido Data Ceres:\n" + e.getMessage());
        }
    }

    /**
     * Rebuilds the remote result rows for the order, one row per sample. Three checks (integration
     * configured, remote analysis loadable, result type set) each log and save before returning
     * without an exception. Then the field mapping is loaded, the old remote results are cleared,
     * and one object is built per sample by reflection with a numeric property set for each mapped
     * field. All rows are inserted together, and samples that carry an integration code are linked
     * to their new result ids.
     */
    public static void sincronizarResultados(long pedido_id, Analise analise, List<LaudoDataAmostra> amostras, List<AmostraLancamento> amostrasLancamento) throws Exception {
        try {
            if (!MenuApp2.getInstance().isProducao()) {
                return;
            }
            Pedido pedido = recarregaPedido(pedido_id);
            if (analise.getDataceres_id() == null) {
                return;
            }
            sincronizarPedido(pedido);
            DAO_DATACERES dao_dataceres = ElleRen.DAO_DATACERES_;
            DAO_LAB dao_lab = MenuApp2.getInstance().getDAO_LAB();
            DAO_CERES dao_ceres = ElleRen.DAO_CERES_;
            // One server timestamp is reused for enviado, atualizadoem and criadoem on every row,
            // so all rows of one call carry identical times.
            Date hoje = dao_lab.func_server_time();
            String log = (pedido.getDataceres_log() == null ? "" : pedido.getDataceres_log() + "<br>")
                    + "<strong>Sincronização Data Ceres Resultados " + CampoData.dataHoraToString(dao_lab.func_server_time()) + "</strong><br>";
            // An analysis without an integration configuration is logged as not configured, not as
            // an error.
            if (analise.getDataceres_id() == null || analise.getDataceres_configuracao_integracao() == null) {
                log += "<span style=\"color: #808080;\">" + analise.getNome() + ": Não configurada para enviar resultados!</span>";
                pedido.setDataceres_log(log);
                dao_lab.updateObject(pedido, "pedido?id=eq." + pedido.getId());
                return;
            }
            ceresonemodel.dataceres.Analise analise_dataceres = dao_dataceres.getAnaliseDataCeres(analise.getDataceres_id());
            if (analise_dataceres == null) {
                log += "<span style=\"color: #FF0000;\">" + analise.getNome() + ": Erro ao carregar análise do DataCeres!</span>";
                pedido.setDataceres_log(log);
                dao_lab.updateObject(pedido, "pedido?id=eq." + pedido.getId());
                return;
            }
            if (analise_dataceres.getTipo_dataceres() == null) {
                log += "<span style=\"color: #808080;\">" + analise.getNome() + ": Envio de resultados não está configurado!<span>";
                pedido.setDataceres_log(log);
                dao_lab.updateObject(pedido, "pedido?id=eq." + pedido.getId());
                return;
            }
            // The integration model is looked up by the configured id, and only the first element
            // is used.
            List<IntegracaoModelo> integracoes = Arrays.asList((IntegracaoModelo[]) dao_lab.listObject(IntegracaoModelo[].class, "integracaomodelo?id=eq." + analise.getDataceres_configuracao_integracao()));
            if (integracoes == null || integracoes.isEmpty()) {
                log += "<span style=\"color: #FF0000;\">: Erro ao carregar configuração de integração!</span>";
                pedido.setDataceres_log(log);
                dao_lab.updateObject(pedido, "pedido?id=eq." + pedido.getId());
                return;
            }
            IntegracaoModelo integracao = integracoes.get(0);
            // Each IntegracaoModeloCampo maps a lab field to a property name on the result class
            // through getIntegracaocampo.
            List<IntegracaoModeloCampo> campos = Arrays.asList((IntegracaoModeloCampo[]) dao_lab.listObject(IntegracaoModeloCampo[].class, "view_integracaomodelocampo?modelo=eq." + integracao.getId()));
            String query = "";
            List<Object> linhas = new ArrayList();
            Class<?> classe;
            // "DataCeres Solo" is the only supported type and maps to ResultadoSolo and the
            // resultados_solos table. Any other type is logged as invalid and stops before
            // anything remote is cleared.
            if (analise_dataceres.getTipo_dataceres().equals("DataCeres Solo")) {
                classe = ResultadoSolo.class;
                query = "resultados_solos";
            } else {
                log += "<span style=\"color: #FF0000;\">" + analise_dataceres.getTipo_dataceres() + ": Opção inválida!</span>";
                pedido.setDataceres_log(log);
                dao_lab.updateObject(pedido, "pedido?id=eq." + pedido.getId());
                return;
            }
            // Old results are cleared before the rows are built, so an exception later in this
            // method leaves the order with no remote results.
            dao_dataceres.func_limpa_resultados(pedido.getDataceres_id(), query);
            List<String> codigos_barra = new ArrayList();
            List<String> resultados_solos_ids = new ArrayList();
            for (LaudoDataAmostra amostra : amostras) {
                // The no-arg constructor is used; setAccessible lets it work even when that
                // constructor is not public.
                Constructor<?> construtor = classe.getDeclaredConstructor();
                construtor.setAccessible(true);
                Object objeto = construtor.newInstance();
                linhas.add(objeto);
                // The id is generated before the insert so it can be paired with the sample's
                // barcode for the link call at the end.
                String nano_id = dao_dataceres.nanoid();
                // Only samples with an integration code enter the two pair lists. Both lists are
                // appended together, so position i in one matches position i in the other.
                if (amostra.getAmostra_integracao() != null) {
                    codigos_barra.add(amostra.getAmostra_integracao());
                    resultados_solos_ids.add(nano_id);
                }
                Method metodoSetId = classe.getMethod("setId", String.class);
                metodoSetId.invoke(objeto, nano_id);
                Method metodoSetdescricao = classe.getMethod("setDescricao", String.class);
                // Null description, depth and plot become empty strings; the lab number is passed
                // through as is.
                metodoSetdescricao.invoke(objeto, amostra.getAmostra_descricao() != null ? amostra.getAmostra_descricao() : "");
                Method metodoSetprofundidade = classe.getMethod("setProfundidade", String.class);
                metodoSetprofundidade.invoke(objeto, amostra.getAmostra_profundidade() != null ? amostra.getAmostra_profundidade() : "");
                Method metodoSetTalhao = classe.getMethod("setTalhao", String.class);
                metodoSetTalhao.invoke(objeto, amostra.getAmostra_talhao() != null ? amostra.getAmostra_talhao() : "");
                Method metodoSetNumerolab = classe.getMethod("setNumerolab", String.class);
                metodoSetNumerolab.invoke(objeto, amostra.getAmostra_numero_ano());
                Method metodoSetPedidoid = classe.getMethod("setPedidoid", String.class);
                metodoSetPedidoid.invoke(objeto, pedido.getDataceres_id());
                Method metodoSetEnviado = classe.getMethod("setEnviado", Date.class);
                metodoSetEnviado.invoke(objeto, hoje);
                Method metodoSetAtualizadoem = classe.getMethod("setAtualizadoem", Date.class);
                metodoSetAtualizadoem.invoke(objeto, hoje);
                Method metodoSetCriadoem = classe.getMethod("setCriadoem", Date.class);
                metodoSetCriadoem.invoke(objeto, hoje);
                for (IntegracaoModeloCampo campo : campos) {
                    // The value comes as text from LaudoModelo_campo_valor.getValor, built from
                    // the sample, the field mapping and the entries of amostrasLancamento.
                    String valor = LaudoModelo_campo_valor.getValor(amostra, campo, amostrasLancamento, dao_ceres);
                    // Text that is not numeric becomes -1. A null value also becomes -1, because
                    // the NullPointerException from replace is caught here too. A comma is read as
                    // the decimal point, so "12,5" parses as 12.5.
                    Double f = -1.;
                    try {
                        f = Double.parseDouble(valor.replace(",", "."));
                    } catch (Exception err) {
                        f = -1.;
                    }
                    // Only the upper bound is clamped: 1000000000 becomes 99999999.99, while
                    // negative values pass unchanged.
                    if (f > 99999999.99) {
                        f = 99999999.99;
                    }
                    String propriedadeNome = campo.getIntegracaocampo();
                    // The setter name is "set" plus the property name with its first letter
                    // upper-cased, so a property "abc" calls setAbc.
                    String metodoSetName = "set" + propriedadeNome.substring(0, 1).toUpperCase() + propriedadeNome.substring(1);
                    // The lookup uses f.getClass(), which is Double, so the target setter must
                    // take a boxed Double parameter; a primitive double setter would not be found.
                    Method metodoSet = classe.getMethod(metodoSetName, f.getClass());
                    // Building from Double.toString avoids the binary expansion of the double.
                    // HALF_UP to two places turns 12.345 into 12.35 and leaves -1 as -1.0.
                    BigDecimal bd = new BigDecimal(Double.toString(f));
                    RoundingMode mode = RoundingMode.CEILING;
                    bd = bd.setScale(2, RoundingMode.HALF_UP);
                    metodoSet.invoke(objeto, bd.doubleValue());
                }
            }
            // All rows go to the result table in one call, so the count logged below equals the
            // number of samples.
            dao_dataceres.includeObjects(linhas, query);
            // Sends the barcodes and result ids as parallel lists, paired by position.
            if (analise_dataceres.getTipo_dataceres().equals("DataCeres Solo") && !codigos_barra.isEmpty()) {
                dao_dataceres.func_atualizar_amostra_resultadossolos_id(codigos_barra, resultados_solos_ids);
            }
            log += "<span style=\"color: #006400;\">>" + linhas.size() + " amostra(s) enviadas > " + analise_dataceres.getTipo_dataceres() + "</span>";
            pedido.setDataceres_log(log);
            dao_lab.updateObject(pedido, "pedido?id=eq." + pedido.getId());
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Erro ao sincronizar resultados Data Ceres:\n" + e.getMessage());
        }
    }

    /**
     * Deletes the remote docs of the order that point at this report's S3 key and bucket, logging
     * one line per deleted doc. When nothing matches, only the header is saved.
     */
    public static void excluir_laudo(long pedido_id, LaudoAnexo laudo_anexo) throws Exception {
        try {
            if (!MenuApp2.getInstance().isProducao()) {
                return;
            }
            DAO_DATACERES dao_dataceres = ElleRen.DAO_DATACERES_;
            DAO_LAB dao_lab = MenuApp2.getInstance().getDAO_LAB();
            Pedido pedido = recarregaPedido(pedido_id);
            if (pedido.getDataceres_id() == null) {
                return;
            }
            // Matches on the same pedido, arquivo and bucket values that incluir_laudo and
            // sincronizarLaudos store.
            List<Pedido_doc> docs = Arrays.asList((Pedido_doc[]) dao_dataceres.listObject(Pedido_doc[].class, "pedido_doc?pedido=eq." + pedido.getDataceres_id() + "&arquivo=eq." + laudo_anexo.getView_s3() + "&bucket=eq." + laudo_anexo.getBucket()));
            String log = (pedido.getDataceres_log() == null ? "" : pedido.getDataceres_log() + "<br><hr>")
                    + "<strong>Sincronização Data Ceres " + CampoData.dataHoraToString(dao_lab.func_server_time()) + " | Usuário: " + MenuApp2.getInstance().getUsuario().getNome() + "</strong>";
            for (Pedido_doc doc : docs) {
                dao_dataceres.excludeObject(doc, "pedido_doc?id=eq." + doc.getId());
                log += "<br>> Modelo de Laudo :" + laudo_anexo.getView_laudo_numero() + "/" + laudo_anexo.getView_laudo_ano() + " " + doc.getDescricao() + " excluído.";
            }
            pedido.setDataceres_log(log);
            dao_lab.updateObject(pedido, "pedido?id=eq." + pedido.getId());
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Erro ao exluir laudo Data Ceres:\n" + e.getMessage());
        }
    }

    /**
     * Adds one remote "Laudo" doc for the given attachment without clearing anything. It checks
     * neither approval nor cancellation, so calling it twice for the same file yields two docs.
     */
    public static void incluir_laudo(long pedido_id, LaudoAnexo laudo_anexo) throws Exception {
        try {
            if (!MenuApp2.getInstance().isProducao()) {
                return;
            }
            DAO_DATACERES dao_dataceres = ElleRen.DAO_DATACERES_;
            DAO_LAB dao_lab = MenuApp2.getInstance().getDAO_LAB();
            Pedido pedido = recarregaPedido(pedido_id);
            if (pedido.getDataceres_id() == null) {
                return;
            }
            String log = (pedido.getDataceres_log() == null ? "" : pedido.getDataceres_log() + "<br><hr>")
                    + "<strong>Sincronização Data Ceres " + CampoData.dataHoraToString(dao_lab.func_server_time()) + " | Usuário: " + MenuApp2.getInstance().getUsuario().getNome() + "</strong>";
            Pedido_doc doc = new Pedido_doc();
            doc.setId(dao_dataceres.nanoid());
            doc.setArquivo(laudo_anexo.getView_s3());
            doc.setAtualizadoem(new Date());
            doc.setBucket(laudo_anexo.getBucket());
            doc.setCriadoem(new Date());
            doc.setDescricao(laudo_anexo.getNome());
            doc.setEnviado(new Date());
            doc.setMime_type(laudo_anexo.getContenttype());
            doc.setNumero(laudo_anexo.getView_laudo_numero_ano());
            doc.setPedido(pedido.getDataceres_id());
            doc.setTipo("Laudo");
            doc.setS3(true);
            dao_dataceres.includeObject(doc, "pedido_doc");
            log += "<br><span style=\"color: #006400;\">>Modelo de Laudo :" + laudo_anexo.getView_laudo_numero() + "/" + laudo_anexo.getView_laudo_ano() + " (" + doc.getId() + ") " + laudo_anexo.getNome() + " enviado.</span>";
            pedido.setDataceres_log(log);
            dao_lab.updateObject(pedido, "pedido?id=eq." + pedido.getId());
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Erro ao incluir ludo Data Ceres:\n" + e.getMessage());
        }
    }

    /**
     * Returns the first view_pedido row with this id, or null when there is none or the query
     * throws; the error is only printed.
     */
    private static Pedido recarregaPedido(long pedido_id) {
        try {
            Pedido pedido = null;
            DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
            Pedido[] x = (Pedido[]) dao.listObject(Pedido[].class, "view_pedido?id=eq." + pedido_id);
            if (x.length > 0) {
                pedido = x[0];
            }
            return pedido;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first remote order with this id, or null when none is found or the call throws.
     * Callers treat null as "create a new record".
     */
    private static ceresonemodel.dataceres.Pedido getPedido_DataCeres(String dataceres_id) {
        try {
            ceresonemodel.dataceres.Pedido pedido = null;
            DAO_DATACERES dao_dataceres = ElleRen.DAO_DATACERES_;
            ceresonemodel.dataceres.Pedido[] x = (ceresonemodel.dataceres.Pedido[]) dao_dataceres.listObject(ceresonemodel.dataceres.Pedido[].class, "pedido?id=eq." + dataceres_id);
            if (x.length > 0) {
                pedido = x[0];
            }
            return pedido;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resolves the invoice to its id and rechecks release for all its orders.
     */
    public static void chegaEnvio(Fatura fatura, DAO_LAB dao) throws Exception {
        DataCeresSincronizador.chegaEnvio_fatura(fatura.getId(), dao);
    }

    /**
     * Runs the release check for every order on the invoice, in query order. An exception from one
     * order stops the loop, so the orders after it are left unchecked.
     */
    public static void chegaEnvio_fatura(long fatura, DAO_LAB dao) throws Exception {
        if (!MenuApp2.getInstance().isDataCeres_on()) {
            return;
        }
        String query = "view_pedido?fatura=eq." + fatura;
        List<Pedido> pedidos = Arrays.asList((Pedido[]) dao.listObject(Pedido[].class, query));
        for (Pedido pedido : pedidos) {
            DataCeresSincronizador.chegaEnvio(pedido, dao);
        }
    }

    /**
     * Uses the report's order id to reload the order before the release check.
     */
    public static void chegaEnvio(Laudo laudo, DAO_LAB dao) throws Exception {
        Pedido pedido = recarregaPedido(laudo.getPedido());
        chegaEnvio(pedido, dao);
    }

    /**
     * The value is looked up as a view_pedido id by recarregaPedido.
     */
    public static void chegaEnvio(long laudo, DAO_LAB dao) throws Exception {
        Pedido pedido = recarregaPedido(laudo);
        chegaEnvio(pedido, dao);
    }

    /**
     * Decides whether the order's reports are released to DataCeres and writes the same timestamp,
     * or null, to both sides. Orders without a remote record are skipped. Rules in order: not yet
     * generated gives null; any report not cancelled and not approved gives null; waiting for
     * payment gives now only if the invoice has a payment date; otherwise now. For example, a
     * generated order with all reports approved, waiting for payment and with no payment date is
     * logged as "não liberados". Each release re-stamps with the current server time.
     */
    public static void chegaEnvio(Pedido pedido, DAO_LAB dao) throws Exception {
        if (!MenuApp2.getInstance().isProducao()) {
            return;
        }
        if (pedido.getView_analise_dataceres_id() == null || !MenuApp2.getInstance().isDataCeres_on()) {
            return;
        }
        ceresonemodel.dataceres.Pedido pedido_ = getPedido_DataCeres(pedido.getDataceres_id());
        if (pedido_ == null) {
            return;
        }
        DAO_DATACERES dao_dataceres = ElleRen.DAO_DATACERES_;
        DAO_LAB dao_lab = MenuApp2.getInstance().getDAO_LAB();
        String log = (pedido.getDataceres_log() == null ? "" : pedido.getDataceres_log() + "<br><hr>")
                + "<strong>Verificando liberação laudos Data Ceres " + CampoData.dataHoraToString(dao_lab.func_server_time()) + " | Usuário: " + MenuApp2.getInstance().getUsuario().getNome() + "</strong><br>";
        // Reports that are still pending: not cancelled and without approval.
        List<Laudo> laudos = Arrays.asList((Laudo[]) dao.listObject(Laudo[].class, "view_laudo?pedido=eq." + pedido.getId() + "&cancleado=eq.false&aprovacao=is.null"));
        if (pedido.getGeracao() == null) {
            pedido.setDataceres_envio(null);
        } else if (!laudos.isEmpty()) {
            pedido.setDataceres_envio(null);
        } else if (pedido.isDataceres_aguardar_pagamento()) {
            pedido.setDataceres_envio((pedido.getView_fatura_datapagamento() != null ? dao.func_server_time() : null));
        } else {
            pedido.setDataceres_envio(dao.func_server_time());
        }
        log += "<strong>Laudos : " + (pedido.getDataceres_envio() != null ? "liberados " + CampoData.dataHoraToString(pedido.getDataceres_envio()) : "não liberados.") + "</strong>";
        // Copying the local value means a later withdrawal (null) also clears the release on the
        // remote order.
        pedido_.setEnviado_laudo(pedido.getDataceres_envio());
        dao_dataceres.updateObject(pedido_, "pedido?id=eq." + pedido_.getId());
        pedido.setDataceres_log(log);
        dao_lab.updateObject(pedido, "pedido?id=eq." + pedido.getId());
    }

    /**
     * Creates or updates the remote invoice, grants permissions to the users of the billing
     * person, then attaches documents. These are the generated invoice PDF, plus either an
     * invoice-level payment link or one boleto PDF per installment. dataceres_envio is stamped
     * only after all steps have finished.
     */
    public static void sincronizarFatura(Fatura fatura, DAO_LAB dao) throws Exception {
        try {
            if (!MenuApp2.getInstance().isProducao()) {
                return;
            }
            if (!MenuApp2.getInstance().isDataCeres_on()) {
                return;
            }
            DAO_DATACERES dao_dataceres = ElleRen.DAO_DATACERES_;
            DAO_LAB dao_lab = MenuApp2.getInstance().getDAO_LAB();
            String log = (fatura.getDataceres_log() == null ? "" : fatura.getDataceres_log() + "<br><hr>")
                    + "<strong>Sincronização Data Ceres " + CampoData.dataHoraToString(dao_lab.func_server_time()) + " | Usuário: " + MenuApp2.getInstance().getUsuario().getNome() + "</strong>";
            ceresonemodel.dataceres.Fatura fatura_ = null;
            if (fatura.getDataceres_id() != null) {
                fatura_ = getFatura_DataCeres(fatura.getDataceres_id());
            }
            if (fatura_ == null) {
                fatura_ = new ceresonemodel.dataceres.Fatura();
                fatura_.setId(dao_dataceres.nanoid());
                fatura_.setEnviado(dao_lab.func_server_time());
                fatura_.setCriadoem(dao_lab.func_server_time());
            }
            fatura_.setNumero(fatura.toString());
            fatura_.setDescricao(fatura.toString());
            fatura_.setValor(fatura.getValorliquido());
            fatura_.setDatadopagamento(fatura.getDatapagamento());
            fatura_.setLaboratorio(MenuApp2.getInstance().getDataCeres_id());
            fatura_.setAtualizadoem(dao_lab.func_server_time());
            // For a record found remotely, its dependent documents are cleared so the attachments
            // below replace them rather than add to them; a new record has none to clear.
            if (fatura_.getId().equals(fatura.getDataceres_id())) {
                dao_dataceres.updateObject(fatura_, "fatura?id=eq." + fatura_.getId());
                log += "<br><span style=\"color: #006400;\">> Fatura encontrada " + fatura.toString() + " ID DataCeres: " + fatura_.getId() + "</span>";
                dao_dataceres.func_fatura_limpa_dependencias(fatura_.getId());
                log += "<br><span style=\"color: #006400;\">>Limpando arquivos existentes no DataCeres.</span>";
            } else {
                dao_dataceres.includeObject(fatura_, "fatura");
                log += "<br><span style=\"color: #006400;\">> Fatura enviada " + fatura.toString() + " ID DataCeres: " + fatura_.getId() + "</span>";
            }
            fatura.setDataceres_id(fatura_.getId());
            //--conferir se os usuarios estão adicionados--//
            List<String> usuarios_id = new ArrayList();
            List<String> usuarios_mail = new ArrayList();
            //--add usuários da cobrança--//
            List<Dataceres_usuario_pessoa> usuarios_cliente = Arrays.asList((Dataceres_usuario_pessoa[]) dao_lab.listObject(Dataceres_usuario_pessoa[].class, "view_dataceres_usuario_pessoa?pessoa=eq." + fatura.getCobranca() + "&order=view_dataceres_email"));
            for (Dataceres_usuario_pessoa usuario : usuarios_cliente) {
                if (!usuarios_id.contains(usuario.getId_dataceres())) {
                    usuarios_id.add(usuario.getId_dataceres());
                    usuarios_mail.add(usuario.getView_dataceres_email());
                }
            }
            if (usuarios_id.isEmpty()) {
                log += "<br><span style=\"color: #FF0000;\">> Nenhum permissão de usuário criada.</span>";
            } else {
                dao_dataceres.func_inserir_permissoes_fatura(usuarios_id, fatura_.getId());
                log += "<br><span style=\"color: #006400;\">> Permissões para usuários adicionada: " + usuarios_mail + "</span>";
            }
            String query2 = "view_faturaparcela?fatura=eq." + fatura.getId();
            List<FaturaParcela> parcelas = Arrays.asList((FaturaParcela[]) dao.listObject(FaturaParcela[].class, query2));
            String query3 = "view_pedido?fatura=eq." + fatura.getId();
            // Installments and orders are loaded through the caller's DAO. They feed the invoice
            // report next, and the installments also feed the boleto step. addImprimirFaturaDocPDF
            // reports its own errors in a dialog and does not rethrow, so a failed PDF does not
            // stop the rest of this method.
            List<Pedido> pedidos = Arrays.asList((Pedido[]) dao.listObject(Pedido[].class, query3));
            //--adicionando arquivos--//
            addImprimirFaturaDocPDF(dao_dataceres, log, fatura, fatura_, parcelas, pedidos, dao);
            //--get boletos--//
            //--uma fatura / um boleto--//
            if (fatura.getBoletoconfig_integracao() != null  && fatura.getBoletoconfig_integracao() > 0) {
                // With an invoice-level integration, only the API value "Assas" adds a payment
                // link doc; other values add nothing.
                if (fatura.getView_boletoconfig_api().equals("Assas")) {
                    String link = Asaas.getLinkCobranca(fatura);
                    addFaturaDocLink(dao_dataceres, log, fatura_.getId(), link, "Link de cobrança");
                }
            } else {
                //--sem fatura / um boleto por parcela--//
                for (FaturaParcela parcela : parcelas) {
                    // Without an invoice-level integration, each installment whose API is "Boleto
                    // Cloud" gets its own PDF. Putting the constant first lets a null API value be
                    // skipped without an exception.
                    if ("Boleto Cloud".equals(parcela.getView_boletoconfig_api())) {
                        byte[] b = BoletoCloud.getBoleto2Bytes(parcela);
                        // The S3 key depends only on the installment id, so a later sync writes to
                        // the same key.
                        String id = "parcela_" + parcela.getId() + ".pdf";
                        addFaturaDocPDF(dao_dataceres, log, b, id, "application/pdf", parcela.toString(), String.valueOf(parcela.getNumeroparcela()), fatura_.getId());
                    }
                }
            }
            fatura.setDataceres_envio(dao.func_server_time());
            fatura.setDataceres_log(log);
            dao_lab.updateObject(fatura, "fatura?id=eq." + fatura.getId());
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Erro ao sincronizar pedido Data Ceres:\n" + e.getMessage());
        }
    }

    /**
     * Removes the invoice and everything tied to it remotely through func_fatura_limpa_tudo, then
     * clears the local remote id and send date. With no remote id it returns before any write.
     */
    public static void removerFatura(Fatura fatura) throws Exception {
        try {
            if (!MenuApp2.getInstance().isProducao()) {
                return;
            }
            if (!MenuApp2.getInstance().isDataCeres_on()) {
                return;
            }
            DAO_DATACERES dao_dataceres = ElleRen.DAO_DATACERES_;
            DAO_LAB dao_lab = MenuApp2.getInstance().getDAO_LAB();
            String log = (fatura.getDataceres_log() == null ? "" : fatura.getDataceres_log() + "<br>")
                    + "<strong>Exlussão Data Ceres " + CampoData.dataHoraToString(dao_lab.func_server_time()) + " | Usuário: " + MenuApp2.getInstance().getUsuario().getNome() + "</strong><br>";
            if (fatura.getDataceres_id() == null) {
                return;
            }
            dao_dataceres.func_fatura_limpa_tudo(fatura.getDataceres_id());
            log += "<br>> Fatura removida do Data Ceres.";
            fatura.setDataceres_log(log);
            fatura.setDataceres_envio(null);
            fatura.setDataceres_id(null);
            dao_lab.updateObject(fatura, "fatura?id=eq." + fatura.getId());
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Erro ao sincronizar fatura Data Ceres:\n" + e.getMessage());
        }
    }

    /**
     * Returns the first remote invoice with this id, or null when none is found or the call
     * throws; null sends sincronizarFatura into its create branch.
     */
    private static ceresonemodel.dataceres.Fatura getFatura_DataCeres(String dataceres_id) {
        try {
            ceresonemodel.dataceres.Fatura fatura = null;
            DAO_DATACERES dao_dataceres = ElleRen.DAO_DATACERES_;
            ceresonemodel.dataceres.Fatura[] x = (ceresonemodel.dataceres.Fatura[]) dao_dataceres.listObject(ceresonemodel.dataceres.Fatura[].class, "fatura?id=eq." + dataceres_id);
            if (x.length > 0) {
                fatura = x[0];
            }
            return fatura;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Records an external URL as a "Link" doc on the remote invoice. arquivo holds the URL, the
     * bucket is empty and s3 is false, so nothing is uploaded.
     */
    private static void addFaturaDocLink(DAO_DATACERES dao_dataceres, String log, String fatura_id, String link, String descricao) throws Exception {
        Fatura_doc doc = new Fatura_doc();
        doc.setId(dao_dataceres.nanoid());
        doc.setArquivo(link);
        doc.setAtualizadoem(new Date());
        doc.setBucket("");
        doc.setCriadoem(new Date());
        doc.setDescricao(descricao);
        doc.setEnviado(new Date());
        doc.setFatura(fatura_id);
        doc.setTipo("Link");
        doc.setS3(false);
        dao_dataceres.includeObject(doc, "fatura_doc");
        log += "<br><span style=\"color: #006400;\">>Link :" + descricao + " enviado.</span>";
    }

    /**
     * Uploads the bytes to the lab bucket under key id, then records them as an S3-backed doc on
     * the remote invoice, with numero set to the caller's value (the installment number when
     * called from sincronizarFatura).
     */
    private static void addFaturaDocPDF(DAO_DATACERES dao_dataceres, String log, byte[] file, String id, String contenttype, String descricao, String numero, String fatura_id) throws Exception {
        S3Aws.salvar(file, id, contenttype, MenuApp2.getInstance().getBucketLAB());
        Fatura_doc doc = new Fatura_doc();
        doc.setId(dao_dataceres.nanoid());
        doc.setArquivo(id);
        doc.setAtualizadoem(new Date());
        doc.setBucket(MenuApp2.getInstance().getBucketLAB());
        doc.setCriadoem(new Date());
        doc.setDescricao(descricao);
        doc.setEnviado(new Date());
        doc.setMime_type(contenttype);
        doc.setNumero(numero);
        doc.setFatura(fatura_id);
        doc.setTipo("Link");
        doc.setS3(true);
        dao_dataceres.includeObject(doc, "fatura_doc");
        log += "<br><span style=\"color: #006400;\">>PDF :" + descricao + " enviado.</span>";
    }

    /**
     * Renders the invoice PDF with JasperReports, uploads it as fatura_<id>.pdf and records it as
     * an S3-backed doc on the remote invoice. The main template comes from
     * GeradorImpressosPadroes. The two subreport templates are fetched from S3 under a folder name
     * derived from the report title: lowercased, spaces turned into underscores, then passed
     * through RetiraAcento.removeEspeciais. Any failure is shown in a dialog and not rethrown.
     */
    public static void addImprimirFaturaDocPDF(DAO_DATACERES dao_dataceres, String log, Fatura fatura, ceresonemodel.dataceres.Fatura fatura_, List<FaturaParcela> parcela, List<Pedido> pedidos, DAO_LAB dao) throws Exception {
        try {
            List<Fatura> listFatura = new ArrayList();
            listFatura.add(fatura);
            // A wait cursor is shown while rendering; the finally block resets it even when an
            // error occurs.
            MenuApp2.getInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            File fileFatura = GeradorImpressosPadroes.getImpresso("Impressão fatura");
            String folder = RetiraAcento.removeEspeciais("Impressão fatura".toLowerCase().replace(" ", "_"));
            String pathPedido = "impressos_padroes/" + folder + "/sub_pedidos.jasper";
            // The first object listed under the template path is downloaded into the local cache.
            // An empty listing fails on index 0 and ends in the error dialog.
            S3Object[] tmpPedido = S3Aws.listarArquivos("elleren", pathPedido);
            File filePedido = TempDir.get2Cache(tmpPedido[0].getName(), "elleren");
            String pathParcelas = "impressos_padroes/" + folder + "/sub_parcelas.jasper";
            S3Object[] tmpParcelas = S3Aws.listarArquivos("elleren", pathParcelas);
            File fileParcelas = TempDir.get2Cache(tmpParcelas[0].getName(), "elleren");
            // The billing person's contact details fill the address and identification parameters
            // of the report.
            Pessoa pesssoa = Pessoa.carregaPessoa(fatura.getCobranca(), dao);
            Cliente cliente = MenuApp2.getInstance().getCliente();
            HashMap parametros = new HashMap();
            parametros.put("logo", LaudoUtils.getLaboratoioLogoPath(cliente));
            parametros.put("cobranca_nome", fatura.getView_cobranca_nome());
            parametros.put("cobranca_email", pesssoa.getEmail());
            parametros.put("cobranca_endereco", pesssoa.getEndereco());
            parametros.put("cobranca_numero", pesssoa.getNumero());
            parametros.put("cobranca_cod1", pesssoa.getView_pessoa_cpf_cnpj());
            parametros.put("cobranca_cidade", pesssoa.getView_cidade_nome());
            parametros.put("cobranca_fone", pesssoa.getFone());
            parametros.put("cobranca_bairro", pesssoa.getBairro());
            // The orders and installments are passed as bean data sources in parameters, next to
            // the compiled subreports that consume them.
            JRBeanCollectionDataSource datapedidos = new JRBeanCollectionDataSource(pedidos);
            parametros.put("pedidos", datapedidos);
            parametros.put("subpedidos", (JasperReport) JRLoader.loadObject(filePedido));
            JRBeanCollectionDataSource dataparcelas = new JRBeanCollectionDataSource(parcela);
            parametros.put("parcelas", dataparcelas);
            parametros.put("subparcelas", (JasperReport) JRLoader.loadObject(fileParcelas));
            // The main report receives a one-element list, so it iterates over this single
            // invoice.
            byte[] file = Gerador.geraPDF2Bytes(listFatura, fileFatura.getPath(), parametros);
            String id = "fatura_" + fatura.getId() + ".pdf";
            String contenttype = "application/pdf";
            S3Aws.salvar(file, id, contenttype, MenuApp2.getInstance().getBucketLAB());
            Fatura_doc doc = new Fatura_doc();
            doc.setId(dao_dataceres.nanoid());
            doc.setArquivo(id);
            doc.setAtualizadoem(new Date());
            doc.setBucket(MenuApp2.getInstance().getBucketLAB());
            doc.setCriadoem(new Date());
            doc.setDescricao(fatura_.getDescricao());
            doc.setEnviado(new Date());
            doc.setMime_type(contenttype);
            doc.setNumero(fatura_.getNumero());
            doc.setFatura(fatura_.getId());
            doc.setTipo("Link");
            doc.setS3(true);
            dao_dataceres.includeObject(doc, "fatura_doc");
            log += "<br><span style=\"color: #006400;\">>PDF :" + fatura_.getDescricao() + " enviado.</span>";
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), ex.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
        } finally {
            MenuApp2.getInstance().setCursor(null);
        }
    }

}
