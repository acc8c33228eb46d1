/*
 * Builds printable forms for an analysis (a sample grid sheet, sample labels, an order protocol
 * and a quote) from report templates registered per analysis and type. Each print method first
 * sets the main window's wait cursor. It then resolves a template record through getModelo, which
 * either takes the first match or asks the user. The template file is fetched into the local
 * cache, parameter values are resolved, and the template, parameters and data rows go to Gerador.
 * Exceptions are caught and printed, three methods also show them in an error dialog, and every
 * finally block clears the cursor.
 */
package elleren.impressoes;

import ceresonemodel.analise.Amostra;
import ceresonemodel.analise.Orcamento;
import ceresonemodel.analise.Orcamentoitem;
import ceresonemodel.analise.Pedido;
import ceresonemodel.analise.RotinaItem;
import ceresonemodel.analise.RotinaItemAmostra;
import ceresonemodel.analise.formularios.Analise_formularios;
import ceresonemodel.campos.CampoLancamentoAnaliseParametro;
import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.laudomodelo.LaudoModelo_campo_valor;
import ceresonemodel.laudomodelo.PedidoData;
import ceresonemodel.utils.CampoData;
import ceresonemodel.utils.FormatadorHTML;

import java.awt.Cursor;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import elleren.ElleRen;
import elleren.utils.TempDir;
import elleren.utils.VectorDataSource;
import elleren.visao.MenuApp2;

/**
 * Holds only static helpers and no state of its own; the window, DAO, client and user all come
 * from the MenuApp2 singleton.
 */
public class GeradorFormularios {

    /**
     * Lays the samples out as a grid of rows, each holding numero_amostras pairs of sample number
     * and routine order. The pair count comes from the template file name. Nothing is printed when
     * no template exists or the user cancels the choice.
     */
    public static void imprimirMapaCachimbagem(RotinaItem ri, List<RotinaItemAmostra> amostras, String tipo) throws Exception {
        try {
            MenuApp2.getInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));

            Analise_formularios af = getModelo(tipo, ri.getAnalise());

            if (af != null) {

                // The "AM" suffix of the template name sets how many samples fit on one row; a
                // null or non-numeric suffix makes parseInt throw, and that is caught below.
                String tmp_pr = GeradorFormularios.getPR(af, "AM");

                int numero_amostras = Integer.parseInt(tmp_pr);

                // Ceiling division: 10 samples with 4 per row gives 10/4 = 2, and 2*4 = 8 < 10
                // bumps it to 3 rows.
                int numero_linhas = amostras.size() / numero_amostras;

                if (numero_linhas * numero_amostras < amostras.size()) {
                    numero_linhas++;
                }

                Vector dados = new Vector();

                int indice = 0;

                // Carries across row boundaries so the sequence check spans the whole grid; 0
                // means no previous sample, so the first one is never highlighted.
                long ultima_am = 0;
                for (int l = 0; l < numero_linhas; l++) {

                    Vector linha = new Vector();

                    for (int x = 0; x < numero_amostras; x++) {

                        // Pads the last row once the samples run out, e.g. the third row of the
                        // 10-sample case gets two real pairs and two " - " pairs.
                        if (indice >= amostras.size()) {
                            linha.add(" - ");
                            linha.add(" - ");
                        } else {
                            RotinaItemAmostra ria = amostras.get(indice);
                            indice++;

                            // Takes the text before the first "/" of the number/year view as the
                            // numeric sample number.
                            long am = Long.valueOf(ria.getView_amostra_numero_ano().substring(0, ria.getView_amostra_numero_ano().indexOf("/")));

                            // Destaca amostras fora da sequencia numerica
                            if (ultima_am > 0 && ultima_am + 1 != am) {
                                // Wrapped in a style tag with a grey background so the report
                                // renders the pair highlighted; 14 after 12 is marked, and so is
                                // 11 after 12.
                                linha.add("<style backcolor='#cccccc'>" + am + "</style>");
                                linha.add("<style backcolor='#cccccc'>" + ria.getRotina_ordem() + "</style>");
                            } else {
                                linha.add(String.valueOf(am));
                                linha.add(String.valueOf(ria.getRotina_ordem()));
                            }

                            // Updated for every real sample, highlighted or not, so each
                            // comparison is only against the immediately preceding sample.
                            ultima_am = am;
                        }
                    }
                    dados.add(linha);
                }

                // Column names must follow the same order as the values added per row: am_1,
                // am_ordem_1, am_2, am_ordem_2 and so on, numbered from 1.
                Vector col = new Vector();

                for (int i = 1; i <= numero_amostras; i++) {
                    col.add("am_" + i);
                    col.add("am_ordem_" + i);
                }

                // Header values for the report, taken from the routine item and the logged-in
                // client.
                HashMap parametros = new HashMap();
                parametros.put("numerorotina", ri.getView_rotina_numero_ano());
                parametros.put("datageracao", CampoData.dataToString(ri.getData()));
                parametros.put("laboratorio", MenuApp2.getInstance().getCliente().getNome());
                parametros.put("analito", ri.getView_metodo_nome());

                VectorDataSource data = new VectorDataSource(col, dados);

                // The template record's value is the template file name, fetched into the local
                // cache before generation.
                File f = TempDir.get2Cache(af.getValor(), "elleren");
                Gerador.gerar(f, parametros, data);

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            MenuApp2.getInstance().setCursor(null);
        }
    }

    /**
     * Delegates label printing to the FrmEtiqueta window using the sample-label template type. The
     * cursor reset in finally runs even though this method never sets it.
     */
    public static void imprimirEtiquetaAmostra(List<Amostra> amostras, long analise) throws Exception {
        try {
            FrmEtiqueta frm = new FrmEtiqueta(amostras, analise, Analise_formularios.ETIQUETA_AMOSTRAS);
            frm.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            MenuApp2.getInstance().setCursor(null);
        }
    }

    /**
     * With visualizar true the user picks the template, the report is shown, and null is returned.
     * With it false, the first template by id is taken without asking and the PDF is returned as
     * bytes. Null is also returned when no template exists, the choice is cancelled, or an error
     * occurs.
     */
    public static byte[] imprimirProtocolo(List<Amostra> amostras, Pedido pedido, DAO_LAB dao, boolean visualizar) throws Exception {
        try {
            MenuApp2.getInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));

            DAO_CERES dao_ceres = ElleRen.DAO_CERES_;

            // The order is loaded and attached to every sample before generation so the report can
            // reach order fields through each sample row.
            pedido.carregaObj(dao);

            for (Amostra amostra : amostras) {
                amostra.setPedido_obj(pedido);
            }

            Analise_formularios af = getModelo(Analise_formularios.PROTOCOLO, pedido.getAnalise(), (!visualizar));
            if (af == null) {
                return null;
            }
            File f = TempDir.get2Cache(af.getValor(), "elleren");

            af.parametrosLoad();

            HashMap parametros = af.getParametros();
            HashMap parametros_ok = new HashMap();
            // Resolves each template parameter. Image keys become local file paths, with
            // "{user_signature}" mapped to the current user's signature file. "{user_name}"
            // becomes the user's name, and values holding a JSON-like label code are computed from
            // the order's data. Any other value is copied as is.
            for (Object key : parametros.keySet()) {
                if (((String) key).startsWith("parametro_imagem_")) {
                    String arq = (String) parametros.get(key);

                    if (arq != null && !arq.equals("")) {

                        if (arq.equals("{user_signature}")) {
                            File fa = LaudoUtils.getAssinatura(MenuApp2.getInstance().getCliente(), MenuApp2.getInstance().getUsuario());
                            if (fa != null) {
                                parametros_ok.put(key, fa.getPath());
                            } else {
                                // An empty or unavailable image is passed as null rather than
                                // omitted, so the key still exists for the template.
                                parametros_ok.put(key, null);
                            }
                        } else {
                            File file = TempDir.get2Cache(arq);
                            parametros_ok.put(key, file.getPath());
                        }

                    } else {
                        parametros_ok.put(key, null);
                    }

                } else {
                    String p_key = (String) key;

                    if (((String) parametros.get(key)).equals("{user_name}")) {
                        parametros_ok.put(key, MenuApp2.getInstance().getUsuario().getNome());
                    } else // Trantamento especial para os códigos dos campos
                    if (!((String) parametros.get(key)).contains("{\"label\":")) {
                        parametros_ok.put(key, parametros.get(key));
                    } else {

                        // The order's field entries and data are queried again for every
                        // field-coded key, since this runs inside the loop.
                        List<CampoLancamentoAnaliseParametro> campos_pedido = Arrays.asList(dao.listObject(CampoLancamentoAnaliseParametro[].class, "view_campolancamento_pedido?view_filtro=eq." + pedido.getId()));

                        PedidoData pd = PedidoData.carregaPedido(pedido.getId(), dao);

                        LaudoModelo_campo_valor campo = LaudoModelo_campo_valor.text2Object((String) parametros.get(key));

                        // Resolves the coded field against the order data and entries, using the
                        // CERES DAO as well as the lab DAO.
                        String v = LaudoModelo_campo_valor.getValorPedidos(pd, campo, campos_pedido, dao_ceres);
                        parametros_ok.put(key, v);
                    }
                }
            }
            if (visualizar) {
                // Cleared before the viewer opens, not only in finally, so the wait cursor is not
                // left showing while the report is displayed.
                MenuApp2.getInstance().setCursor(null);
                Gerador.gerar(amostras, f.getPath(), parametros_ok);
                return null;
            } else {
                return Gerador.geraPDF2Bytes(amostras, f.getPath(), parametros_ok);
            }

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            return null;
        } finally {
            MenuApp2.getInstance().setCursor(null);
        }
    }

    /**
     * Generates and shows the protocol like the viewing path of imprimirProtocolo, with the user
     * choosing the template. Here only image parameters are translated to cached paths;
     * placeholders such as "{user_name}" or field codes are passed through unchanged.
     */
    public static void enviar2bucket_Protocolo(List<Amostra> amostras, Pedido pedido, DAO_LAB dao) throws Exception {
        try {
            MenuApp2.getInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));

            pedido.carregaObj(dao);

            for (Amostra amostra : amostras) {
                amostra.setPedido_obj(pedido);
            }

            Analise_formularios af = getModelo(Analise_formularios.PROTOCOLO, pedido.getAnalise());
            if (af == null) {
                return;
            }
            File f = TempDir.get2Cache(af.getValor(), "elleren");

            af.parametrosLoad();
            
            HashMap parametros = af.getParametros();
            HashMap parametros_ok = new HashMap();
            for (Object key : parametros.keySet()) {
                if (((String) key).startsWith("parametro_imagem_")) {
                    String arq = (String) parametros.get(key);
                    if (arq != null && !arq.equals("")) {
                        File file = TempDir.get2Cache(arq);
                        parametros_ok.put(key, file.getPath());
                    } else {
                        parametros_ok.put(key, null);
                    }
                } else {
                    parametros_ok.put(key, parametros.get(key));
                }
            }

            Gerador.gerar(amostras, f.getPath(), parametros_ok);

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
        } finally {
            MenuApp2.getInstance().setCursor(null);
        }
    }

    /**
     * Prints a quote from its items with a user-chosen template, resolving image parameters to
     * cached paths and copying the others unchanged.
     */
    public static void imprimirOrcamento(List<Orcamentoitem> itens, Orcamento orcamento, DAO_LAB dao) throws Exception {
        try {
            MenuApp2.getInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // Each item gets the quote attached so the template can read quote-level fields from
            // every item row.
            for (Orcamentoitem item : itens) {
                item.setOrcamento_obj(orcamento);
            }

            Analise_formularios af = getModelo(Analise_formularios.ORCAMENTO, orcamento.getAnalise());
            if (af == null) {
                return;
            }
            File f = TempDir.get2Cache(af.getValor(), "elleren");

            af.parametrosLoad();
            HashMap parametros = af.getParametros();
            HashMap parametros_ok = new HashMap();
            for (Object key : parametros.keySet()) {
                if (((String) key).startsWith("parametro_imagem_")) {
                    String arq = (String) parametros.get(key);
                    if (arq != null && !arq.equals("")) {
                        File file = TempDir.get2Cache(arq);
                        parametros_ok.put(key, file.getPath());
                    } else {
                        parametros_ok.put(key, null);
                    }
                } else {
                    parametros_ok.put(key, parametros.get(key));
                }
            }

            Gerador.gerar(itens, f.getPath(), parametros_ok);

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
        } finally {
            MenuApp2.getInstance().setCursor(null);
        }
    }

    // Extrai do nome do modelo o valor que segue o marcador "PR_" + pr
    public static String getPR(Analise_formularios af, String pr) {
        // With a value such as "MAPA_PR_AM10.jasper" and pr "AM", the extension is stripped, the
        // text is cut from "PR_AM" on, and the marker removed, giving "10". Anything after the
        // marker is kept, so the number must end the name.
        String valor = af.getValor().replace(".jasper", "");

        // The check looks for "PR" alone, so null is returned only when the name has no "PR" at
        // all.
        if (valor.contains("PR")) {
            valor = valor.substring(valor.indexOf("PR_" + pr));

            valor = valor.replace("PR_" + pr, "");

            return valor;
        } else {
            return null;
        }
    }

    /**
     * Default form: the user is always asked to choose among the matching templates.
     */
    public static Analise_formularios getModelo(String tipo, long analise) throws Exception {
        return getModelo(tipo, analise, false);
    }

    /**
     * Lists the templates for the analysis and type, ordered by id so the first entry is the
     * oldest. When none exist a warning is shown and null returned. Otherwise the first is
     * returned directly, or the user picks from a dialog that preselects it. A cancelled dialog
     * returns null, which every caller shown treats as "do nothing".
     */
    public static Analise_formularios getModelo(String tipo, long analise, boolean selecionar_primeiro) throws Exception {
        DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();

        // The type is URL-encoded because it is placed in the query string of the REST-style
        // filter.
        List<Analise_formularios> formularios = Arrays.asList(dao.listObject(Analise_formularios[].class, "analise_formularios?analise=eq." + analise + "&tipo=eq." + FormatadorHTML.urlEncode(tipo) + "&order=id"));

        if (formularios == null || formularios.size() == 0) {
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Não existe modelo de formulário configurado!", "Atenção!", JOptionPane.WARNING_MESSAGE);
            return null;
        } else {

            if (selecionar_primeiro) {
                return formularios.get(0);
            } else {
                Analise_formularios opcao = (Analise_formularios) JOptionPane.showInputDialog(MenuApp2.getInstance(), "Selecione um modelo:", "Impressão", JOptionPane.QUESTION_MESSAGE, null, formularios.toArray(), formularios.get(0));

                return opcao;
            }
        }
    }

}
