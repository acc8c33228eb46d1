/*
 * A modal, undecorated dialog shows a queue of request nodes as a tree and, on OK, starts a
 * background thread that processes each Pedido in that queue. When the action is GERAR_LAUDOS, it
 * creates the missing Laudo records for the request's samples and marks the processing reports as
 * GERADO, optionally with an approval time. It then loads each report's data, samples and level
 * tables and renders every attachment through GeradorLaudo. For any request with a generation
 * date, reports and results are then sent to DataCeres. Progress shows on the bar and as laudo and
 * anexo child nodes added under the request node; processando marks the current node, which the
 * renderer draws in bold. The static level and analysis caches are shared by all instances and
 * reset at the start of each run.
 */
package elleren.visao.laudo;

import ceresonemodel.analise.Amostra;
import ceresonemodel.analise.AmostraGrupoPacote;
import ceresonemodel.analise.Analise;
import ceresonemodel.analise.GrupoPacoteNivel;
import ceresonemodel.analise.Laudo;
import ceresonemodel.analise.LaudoAnexo;
import ceresonemodel.analise.NivelInterface;
import ceresonemodel.analise.Pedido;
import ceresonemodel.cadastro.CulturaNivel;
import ceresonemodel.campos.AmostraLancamento;
import ceresonemodel.campos.CampoLancamentoAnaliseParametro;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.laudomodelo.LaudoData;
import ceresonemodel.laudomodelo.LaudoDataAmostra;
import ceresonemodel.laudomodelo.Laudomodelo_elleren;
import ceresonemodel.users.Cliente;
import ceresonemodel.utils.CampoData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import elleren.ParametrosCeres2;
import elleren.impressoes.DataCeresSincronizador;
import elleren.impressoes.GeradorLaudo;
import elleren.utils.BarraDeProcesso;
import elleren.visao.MenuApp2;

public class FrmGerador extends java.awt.Dialog {

    /**
     * Passed as the range argument to BarraDeProcesso.load when fetching a request's
     * AmostraLancamento rows.
     */
    private static final int load_range_amostras_lancamento = 10000;
    private DAO_LAB dao;
    private Cliente cliente;
    /**
     * Queue supplied by the caller. Its size sets the border count and the progress maximum, but
     * only nodes whose user object is a Pedido are processed; any other node still advances the
     * bar.
     */
    private List<DefaultMutableTreeNode> fila = new ArrayList<>();
    /**
     * Node currently being worked on, set by the worker thread before each updateBarra call and
     * compared by the renderer to draw it bold. It stays null until the first queue item starts,
     * and updateBarra dereferences it, so it must be set before that method runs.
     */
    private DefaultMutableTreeNode processando;
    /**
     * Action codes passed to the constructor. Only GERAR_LAUDOS runs generation; any other value
     * goes straight to the DataCeres step for each request.
     */
    public static final int GERAR_LAUDOS = 0;
    public static final int CANCELAR_LAUDOS = 1;
    public static final int SUBSTITUIR_LAUDOS = 2;
    private int acao;
    /**
     * Report templates, reloaded at the start of each run and searched linearly by getModelo.
     */
    private List<Laudomodelo_elleren> modelos = new ArrayList<>();
    /**
     * Static cache of level lists keyed as "analise:cultura_id" or "analise:grupo_id". It is
     * shared by all dialogs and replaced by clearCache.
     */
    private static HashMap niveis = new HashMap<>();
    /**
     * Static list of active analyses ordered by name, filled lazily by getAnalise when it is
     * empty.
     */
    private static List<Analise> analises = new ArrayList<>();
    /**
     * When non-null, this list replaces the request's sample query in gerarLaudos, and the reports
     * are fetched with fnc_laudos_das_amostras instead of by request id.
     */
    private List<Amostra> amostras; // opcional para gerar por amostras

    /**
     * fila must be non-null because its size is read at once. The explicit 800x600 size and screen
     * centring override the pack and setLocationRelativeTo done in initComponents. For example, on
     * a 1920x1080 screen x = (1920-800)/2 = 560 and y = (1080-600)/2 = 240.
     */
    public FrmGerador(List<DefaultMutableTreeNode> fila, int acao,
            List<Amostra> amostras) {
        super(MenuApp2.getInstance(), true);
        dao = MenuApp2.getInstance().getDAO_LAB();

        this.acao = acao;
        this.fila = fila;
        this.amostras = amostras;

        initComponents();

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        super.setSize(800, 600);
        int x = (screenSize.width - getWidth()) / 2;
        int y = (screenSize.height - getHeight()) / 2;
        this.setLocation(x, y);

        btOK.setIcon(MenuApp2.ICON_OK);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);

        cliente = MenuApp2.getInstance().getCliente();

        atualizaInterface();
    }

    /**
     * Builds a fresh root labelled "Gerar" and attaches every queue node to it.
     * DefaultMutableTreeNode.add detaches a node from any previous parent, so the caller's nodes
     * move into this tree.
     */
    private void atualizaInterface() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            pnDados.setBorder(BorderFactory.createTitledBorder("Geração de Laudos (" + fila.size() + ")"));

            DefaultMutableTreeNode root = new DefaultMutableTreeNode("Gerar");
            for (DefaultMutableTreeNode f : fila) {
                root.add(f);
            }

            DefaultTreeModel model = new DefaultTreeModel(root);
            // The custom renderer is installed before the model, so the first paint already uses
            // the per-type icons and texts.
            treeGerar.setCellRenderer(new TreeGeracaoCellRenderer());
            treeGerar.setModel(model);
            treeGerar.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Two GridBag rows: row 0 holds the scrolling queue tree, which takes all spare height, and
     * row 1 holds the progress bar over the checkbox and buttons. The window is undecorated, so
     * the Cancelar/Fechar button is the only way to close it.
     */
    private void initComponents() {

        jScrollPane3 = new javax.swing.JScrollPane();
        jTree2 = new javax.swing.JTree();
        pnDados = new javax.swing.JPanel();
        jPanel7 = new javax.swing.JPanel();
        barra = new javax.swing.JProgressBar();
        pnbt = new javax.swing.JPanel();
        ckAprovar = new javax.swing.JCheckBox();
        btOK = new javax.swing.JButton();
        btCancelar = new javax.swing.JButton();
        pnPrincipal = new javax.swing.JPanel();
        scrollFila = new javax.swing.JScrollPane();
        treeGerar = new javax.swing.JTree();

        jScrollPane3.setViewportView(jTree2);

        // APPLICATION_EXCLUDE leaves this dialog usable while other modal dialogs of the
        // application are open.
        setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        setUndecorated(true);

        pnDados.setBackground(new java.awt.Color(255, 255, 255));
        pnDados.setBorder(javax.swing.BorderFactory.createTitledBorder("Geração de Laudos"));
        pnDados.setPreferredSize(new java.awt.Dimension(600, 600));
        pnDados.setLayout(new java.awt.GridBagLayout());

        jPanel7.setLayout(new java.awt.GridBagLayout());

        barra.setMaximumSize(new java.awt.Dimension(32767, 10));
        barra.setMinimumSize(new java.awt.Dimension(10, 10));
        barra.setPreferredSize(new java.awt.Dimension(146, 20));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        jPanel7.add(barra, gridBagConstraints);

        pnbt.setLayout(new java.awt.GridLayout(1, 0));

        // Selected by default. The worker reads it once per report to decide whether to stamp the
        // approval time.
        ckAprovar.setSelected(true);
        ckAprovar.setText("Aprovar laudos ao gerar  ");
        pnbt.add(ckAprovar);

        btOK.setText("OK");
        btOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btOKActionPerformed(evt);
            }
        });
        pnbt.add(btOK);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        pnbt.add(btCancelar);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 4, 4);
        jPanel7.add(pnbt, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnDados.add(jPanel7, gridBagConstraints);

        pnPrincipal.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        pnPrincipal.setMinimumSize(new Dimension(400, 23));
        pnPrincipal.setPreferredSize(new Dimension(350, 23));
        pnPrincipal.setLayout(new java.awt.GridLayout(1, 0));

        scrollFila.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Fila de Geração"));

        treeGerar.setFocusable(false);
        scrollFila.setViewportView(treeGerar);

        pnPrincipal.add(scrollFila);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        pnDados.add(pnPrincipal, gridBagConstraints);

        add(pnDados, java.awt.BorderLayout.CENTER);

        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Picks the Processo constructor according to whether a sample list was given, then runs it on
     * a new thread so the event thread keeps painting. The finally block clears the cursor right
     * after start; the worker sets its own wait cursor and disables both buttons.
     */
    private void btOKActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            Runnable run;
            if (amostras == null) // gerar pela fila de pedidos
            {
                run = new Processo(this);
            } else { // caso seja especificado uma lista de amostras lanças apenas estas
                run = new Processo(amostras, this);
            }

            Thread processo = new Thread(run);
            processo.start();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * During a run this button is disabled. Afterwards it is relabelled Fechar, and this handler
     * just hides and disposes the dialog.
     */
    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    //--------------------------------------------------------------------------
    //--                                                                      --
    //--                                                                      --
    // 
    //                                    PROCESSO                          --
    //--                                                                      --
    //--                                                                      --
    //--------------------------------------------------------------------------
    private class Processo implements Runnable {

        /**
         * Null means queue mode. Otherwise it holds the same list passed to the dialog and is
         * forwarded to gerarLaudos.
         */
        List<Amostra> amostras = null;
        Dialog dialog;

        public Processo(Dialog dialog) {
            this.dialog = dialog;
        }

        public Processo(List<Amostra> amostras, Dialog dialog) {
            this.amostras = amostras;
            this.dialog = dialog;
        }

        /**
         * Processes every queue node in order. An exception from generation propagates to the
         * outer catch and stops the whole run, leaving the rest of the queue untouched. DataCeres
         * failures only set a flag, and the loop goes on.
         */
        public void run() {

            // Tells the finally block not to overwrite the red error text with the success
            // message.
            boolean falhou = false;
            try {
                // Used only to page in the sample entries of each request.
                BarraDeProcesso bp = new BarraDeProcesso(MenuApp2.getInstance());

                btCancelar.setEnabled(false);
                btOK.setEnabled(false);
                barra.setValue(0);
                // With indice starting at 1, the bar reads k after the k-th node starts. With 3
                // nodes it goes 1, 2, 3 out of 3.
                barra.setMaximum(fila.size());
                barra.setStringPainted(true);
                int indice = 1;

                // Level tables and analyses are reloaded from the database on every run instead of
                // reusing a previous run's data.
                clearCache();
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                modelos = Arrays.asList((Laudomodelo_elleren[]) dao.listObject(Laudomodelo_elleren[].class, "view_laudomodelo_elleren"));

                DefaultTreeModel model = (DefaultTreeModel) treeGerar.getModel();

                boolean erro_data_ceres = false;

                for (DefaultMutableTreeNode x : fila) {
                    // Copied into a final local because the lambda passed to naEDT cannot capture
                    // the changing indice.
                    final int valor = indice++;
                    naEDT(() -> barra.setValue(valor));
                    processando = x;
                    updateBarra();

                    if (Pedido.class.isInstance(x.getUserObject())) {

                        Pedido pedido = (Pedido) x.getUserObject();

                        // Request-level fields, passed unchanged to every GeradorLaudo.gerar call
                        // of this request.
                        List<CampoLancamentoAnaliseParametro> campos_pedido = Arrays.asList((CampoLancamentoAnaliseParametro[]) dao.listObject(CampoLancamentoAnaliseParametro[].class, "view_campolancamento_pedido?view_filtro=eq." + pedido.getId()));

                        List<AmostraLancamento> amostras_lancamento = (List) bp.load(dao, AmostraLancamento[].class, "view_amostralancamento?view_pedido_id=eq." + pedido.getId(), load_range_amostras_lancamento, "Carregando dados..");

                        // Per-request accumulators. The attachments and sample data collected here
                        // feed the two DataCeres calls after generation.
                        List<Laudo> laudos = new ArrayList<>();
                        List<LaudoAnexo> anexos_sincronizar = new ArrayList<>();

                        List<LaudoDataAmostra> amostras_sincronizar = new ArrayList<>();

                        // -------------------------------------------------- GERAR LAUDOS
                        if (acao == GERAR_LAUDOS) {
                            try {
                                // Creates Laudo records for samples that have none yet. This must
                                // run before the listing below, or the new reports would not be
                                // found.
                                gerarLaudos(pedido, amostras);

                                // -- lista laudos do pedido -------------------------------------------------------
                                if (amostras == null) {
                                    // Only reports that are not cancelled and whose status starts
                                    // with PROCESSANDO (case-insensitive) are taken, ordered by
                                    // year and number. Reports already marked GERADO are left out.
                                    laudos = Arrays.asList((Laudo[]) dao.listObject(Laudo[].class, "view_laudo?pedido=eq." + pedido.getId() + "&cancleado=eq.false&status=ilike.PROCESSANDO%&order=ano,numero"));
                                } else {
                                    laudos = dao.fnc_laudos_das_amostras(amostras);
                                }

                                //marca laudo como gerado
                                pedido.checaGeracao(dao);
                                // Each report is set to GERADO and saved by id. The approval time
                                // comes from the server clock, and only while the checkbox is
                                // ticked.
                                for (Laudo laudo : laudos) {
                                    if (ckAprovar.isSelected()) {
                                        laudo.setAprovacao(dao.func_server_time());
                                    }
                                    laudo.setStatus("GERADO");
                                    dao.updateObject(laudo, "laudo?id=eq." + laudo.getId());
                                }

                                //--  atualiza o pedido
                                dao.updateObject(pedido, "pedido?id=eq." + pedido.getId());
                                // Repaints the request node so its icon and label show the new
                                // generation state.
                                naEDT(() -> model.nodeChanged(x));

                                if (laudos != null) {

                                    for (Laudo laudo : laudos) {
                                        DefaultMutableTreeNode noLaudo = new DefaultMutableTreeNode(laudo);
                                        // Tree nodes are added through naEDT, which blocks until
                                        // the event thread has applied the change. The following
                                        // updateBarra reloads the model so the child appears.
                                        naEDT(() -> x.add(noLaudo));

                                        // Runs before the view_campolancamento_laudo query, so
                                        // that query sees whatever this call adds for the report.
                                        dao.fnc_laudo_campos_add(laudo.getId(), laudo.getAnalise());

                                        List<CampoLancamentoAnaliseParametro> campos_laudo = Arrays.asList((CampoLancamentoAnaliseParametro[]) dao.listObject(CampoLancamentoAnaliseParametro[].class, "view_campolancamento_laudo?view_filtro_id=eq." + laudo.getId()));

                                        processando = noLaudo;
                                        updateBarra();

                                        List<LaudoAnexo> anexos = Arrays.asList((LaudoAnexo[]) dao.listObject(LaudoAnexo[].class, "view_laudoanexo?view_laudo_id=eq." + laudo.getId() + "&order=nome"));

                                        // carregaLaudoData returns null when the view has no row
                                        // or the query fails.
                                        LaudoData laudoData = carregaLaudoData(laudo, dao);
                                        List<LaudoDataAmostra> laudoDataAmostras = carregaLaudoDataAmostras(laudo, dao);

                                        //--- sincronizar          
                                        for (LaudoDataAmostra la : laudoDataAmostras) {
                                            // Uses equals-based contains, so a sample that appears
                                            // in several reports of the request is sent to
                                            // DataCeres only once.
                                            if (!amostras_sincronizar.contains(la)) {
                                                amostras_sincronizar.add(la);
                                            }
                                        }

                                        for (LaudoAnexo anexo : anexos) {
                                            DefaultMutableTreeNode noAnexo = new DefaultMutableTreeNode(anexo);

                                            naEDT(() -> noLaudo.add(noAnexo));

                                            // Returns null when the id is not among the loaded
                                            // templates. getNiveis then catches the resulting
                                            // exception and yields an empty list.
                                            Laudomodelo_elleren modelo = getModelo(anexo.getLaudomodelo_elleren());

                                            //--------------------------------------------------------------------- CARREGANDO OS NIVEIS
                                            for (LaudoDataAmostra la : laudoDataAmostras) {
                                                List<NivelInterface> n = getNiveis(modelo, pedido, la, dao);
                                                la.setNiveis(n);
                                            }

                                            processando = noAnexo;
                                            updateBarra();

                                            GeradorLaudo.gerar(laudoData, laudoDataAmostras, anexo, modelo, campos_pedido, campos_laudo, amostras_lancamento);

                                            // Collected for sincronizarLaudos, which runs only
                                            // after all of this request's reports are rendered.
                                            anexos_sincronizar.add(anexo);
                                        }

                                    }

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Rethrown after logging, so the outer catch ends the run and
                                // shows the message on the bar.
                                throw e;
                            }
                        } else if (acao == CANCELAR_LAUDOS) {

                            //------------------------------------------------------- CANCELAR LAUDOS
                        }

                        // ----------------------------------------------------------------------------------------- DAT CERES
                        try {
                            // Runs only for requests that have a generation date. The report sync
                            // and the result sync sit in separate try blocks, so a failed report
                            // upload still lets the result upload be tried.
                            if (pedido.getGeracao() != null) {
                                barra.setString("Pedido: " + x.toString() + " Enviando DataCeres");
                                // getAnalise returns null when the request's analysis is not among
                                // the active ones.
                                DataCeresSincronizador.sincronizarLaudos(pedido.getId(), anexos_sincronizar, getAnalise(pedido.getAnalise()));
                                DataCeresSincronizador.chegaEnvio(pedido.getId(), dao);
                            }
                        } catch (Exception e) {
                            erro_data_ceres = true;
                        }

                        try {
                            if (pedido.getGeracao() != null) {
                                barra.setString("Pedido: " + x.toString() + " Enviando de Resultado DataCeres");
                                DataCeresSincronizador.sincronizarResultados(pedido.getId(), getAnalise(pedido.getAnalise()), amostras_sincronizar, amostras_lancamento);
                            }
                        } catch (Exception e) {
                            erro_data_ceres = true;
                        }
                    }
                }

                // Shown once after the whole queue, with no parent window, when any request's
                // DataCeres step failed.
                if (erro_data_ceres) {
                    JOptionPane.showMessageDialog(null, "Laudos gerados mais ocorreram erros ao sincronizar com Data Ceres!\nVerifique os logs dos pedidos.", "Atenção!", JOptionPane.WARNING_MESSAGE);
                }

            } catch (Exception e) {
                e.printStackTrace();
                falhou = true;
                // Error text and colour stay on the bar, because falhou stops the finally block
                // from replacing them.
                barra.setString("Erro: " + e.getMessage());
                barra.setForeground(Color.red);
            } finally {
                // btOK is never re-enabled, so a dialog can run only once. Cancelar comes back as
                // a Fechar button.
                setCursor(null);
                // mantém a mensagem de erro visível quando o processo falha
                if (!falhou) {
                    barra.setString("Processo concluido!");
                    barra.setForeground(MenuApp2.COR_ICONES);
                }
                btCancelar.setEnabled(true);
                btCancelar.setText("Fechar");
                btCancelar.setIcon(MenuApp2.ICON_SAIR);
            }
        }

    }

    /**
     * Assigns new collections instead of clearing the old ones, so lists already handed to callers
     * are not emptied.
     */
    public static void clearCache() throws Exception {
        niveis = new HashMap<>();
        analises = new ArrayList<>();
    }

    /**
     * Loads the active analyses once when the cache is empty, then finds the one with a matching
     * id by linear search. It returns null when none matches. If the query returns no rows, the
     * list stays empty and the query repeats on every call.
     */
    public Analise getAnalise(long analise_id) throws Exception {

        if (analises.isEmpty()) {
            analises = Arrays.asList((Analise[]) dao.listObject(Analise[].class, "analise?ativo=eq.true&order=nome"));
        }

        for (Analise analise : analises) {
            if (analise.getId() == analise_id) {
                return analise;
            }
        }

        return null;
    }

    /**
     * Chooses the level source by exact match on the template's level type text. Fixed culture
     * uses the template's culture, sample culture uses the request's culture, and group mode uses
     * the first price group linked to the sample. A missing or non-positive id, an unknown type or
     * any exception gives an empty list. Example: "Nível por cultura fixa" with culture 5 and
     * request analysis 3 reads key "3:cultura_5".
     */
    public static List<NivelInterface> getNiveis(Laudomodelo_elleren modelo, Pedido pedido, LaudoDataAmostra amostra, DAO_LAB dao) {
        try {

            if (modelo.getNivel_tipo().equals("Nível desativado")) {
                return new ArrayList<NivelInterface>();
            } else if (modelo.getNivel_tipo().equals("Nível por cultura fixa")) {

                if (modelo.getNivel_cultura() == null || modelo.getNivel_cultura() <= 0) {
                    return new ArrayList<NivelInterface>();
                } else {

                    return getNiveisCache(pedido.getAnalise(), modelo.getNivel_cultura(), false, dao);
                }

            } else if (modelo.getNivel_tipo().equals("Nível por cultura da amostra ")) {

                if (pedido.getCultura() == null || pedido.getCultura() <= 0) {
                    return new ArrayList<NivelInterface>();
                } else {
                    return getNiveisCache(pedido.getAnalise(), pedido.getCultura(), false, dao);
                }

            } else if (modelo.getNivel_tipo().equals("Nível por Grupo (pacote de preço)")) {
                // Only the first group row of the sample is used, even if the view returns
                // several.
                List<AmostraGrupoPacote> gp = Arrays.asList((AmostraGrupoPacote[]) dao.listObject(AmostraGrupoPacote[].class, "view_amostragrupopacote?amostra=eq." + amostra.getAmostra_id()));
                if (gp != null && !gp.isEmpty()) {
                    return getNiveisCache(pedido.getAnalise(), gp.get(0).getGrupopacote(), true, dao);
                } else {
                    return new ArrayList<NivelInterface>();
                }

            } else {
                return new ArrayList<NivelInterface>();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<NivelInterface>();
        }
    }

    /**
     * Builds the cache key from the analysis and the id with a culture_ or grupo_ prefix, so a
     * culture and a group with the same id do not collide. On a miss it queries and stores the
     * result. Group levels are filtered by group only, so the analysis matters only in the key.
     * Cached lists are fixed-size Arrays.asList views shared by every caller.
     */
    public static List<NivelInterface> getNiveisCache(long analise, long id, boolean grupopacote, DAO_LAB dao) throws Exception {
        String key = analise + ":" + (grupopacote == false ? "cultura_" + id : "grupo_" + id);

        if (niveis.containsKey(key)) {
            return (List) niveis.get(key);
        } else {

            if (grupopacote == false) {
                List<NivelInterface> n = Arrays.asList((CulturaNivel[]) dao.listObject(CulturaNivel[].class, "culturanivel?analise=eq." + analise + "&cultura=eq." + id));
                niveis.put(key, n);
                System.out.println("Nivel ideal Cultura carregado : " + key);
                return n;
            } else {
                List<NivelInterface> n = Arrays.asList((GrupoPacoteNivel[]) dao.listObject(GrupoPacoteNivel[].class, "grupopacotenivel?grupopacote=eq." + id));
                niveis.put(key, n);
                System.out.println("Nivel ideal GrupoPacote carregado : " + key);
                return n;
            }
        }
    }

    /**
     * Returns the first matching row. It returns null when there is none or when the query throws,
     * and the error is only printed.
     */
    public static LaudoData carregaLaudoData(Laudo laudo, DAO_LAB dao) {
        try {
            List<LaudoData> laudosData = Arrays.asList((LaudoData[]) dao.listObject(LaudoData[].class, "view_laudodata?laudo_id=eq." + laudo.getId()));

            if (laudosData == null || laudosData.size() == 0) {
                return null;
            } else {
                return laudosData.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null, not an empty list, when the query throws.
     */
    public static List<LaudoDataAmostra> carregaLaudoDataAmostras(Laudo laudo, DAO_LAB dao) {
        try {
            List<LaudoDataAmostra> ldas = Arrays.asList((LaudoDataAmostra[]) dao.listObject(LaudoDataAmostra[].class, "view_laudodataamostra?amostra_laudo_id=eq." + laudo.getId()));

            return ldas;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Linear search over the templates loaded by the current run. It returns null when no id
     * matches.
     */
    private Laudomodelo_elleren getModelo(long laudo_modelo_id) {
        for (Laudomodelo_elleren l : modelos) {
            if (l.getId() == laudo_modelo_id) {
                return l;
            }
        }
        return null;
    }

    /**
     * Runs the task inline when already on the event thread, since invokeAndWait cannot be called
     * from it. Otherwise it blocks the worker until the task completes, so tree changes happen in
     * the worker's order. Failures are only printed.
     */
    private void naEDT(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-dispatches itself to the event thread when called from the worker. It sets the bar text
     * by the current node's type and reloads the whole model to show newly added children. It then
     * selects, expands and scrolls to the current node, because the reload can collapse expanded
     * paths.
     */
    private void updateBarra() {
        if (!SwingUtilities.isEventDispatchThread()) {
            naEDT(this::updateBarra);
            return;
        }
        if (Pedido.class.isInstance(processando.getUserObject())) {
            Pedido x = (Pedido) processando.getUserObject();
            barra.setString("Pedido: " + x.toString());
        } else if (Laudo.class.isInstance(processando.getUserObject())) {
            Laudo x = (Laudo) processando.getUserObject();
            barra.setString("Laudo: " + x.toString());
        } else if (LaudoAnexo.class.isInstance(processando.getUserObject())) {
            LaudoAnexo x = (LaudoAnexo) processando.getUserObject();
            barra.setString("Laudo Modelo: " + x.toString());

        }

        DefaultTreeModel model = (DefaultTreeModel) treeGerar.getModel();
        model.reload();

        TreePath path = new TreePath(processando.getPath());
        treeGerar.setSelectionPath(path);
        treeGerar.expandPath(path);
        Rectangle bounds = treeGerar.getPathBounds(new TreePath(processando.getPath()));
        scrollFila.getViewport().scrollRectToVisible(bounds);
    }

    /**
     * Draws each node by the type of its user object, and draws the node equal to processando bold
     * with the generation icon. The font size is parsed as an integer from
     * ParametrosCeres2.getFont() on every call, so a non-numeric value throws
     * NumberFormatException.
     */
    private class TreeGeracaoCellRenderer extends DefaultTreeCellRenderer {

        public TreeGeracaoCellRenderer() {
        }

        public Component getTreeCellRendererComponent(
                JTree tree,
                Object value,
                boolean sel,
                boolean expanded,
                boolean leaf,
                int row,
                boolean thasFocus) {

            super.getTreeCellRendererComponent(tree, value, sel,
                    expanded, leaf, row, hasFocus);

            DefaultMutableTreeNode no = (DefaultMutableTreeNode) value;

            // Nodes without a user object keep the default look, and the font step below is
            // skipped for them.
            if (no.getUserObject() == null) {
                return this;
            }

            if (Pedido.class.isInstance(no.getUserObject())) {
                Pedido x = (Pedido) no.getUserObject();

                setIcon(x.getGeracao() == null ? MenuApp2.ICON_ARQUIVO_NOVO : MenuApp2.ICON_OK);
                // The label joins the request text, analysis name and client name with " - ",
                // trims it, and then appends either "( NÃO GERADO )" or the formatted generation
                // date in parentheses.
                setText((x.toString() + " - " + x.getView_analise_nome() + " - " + x.getView_cliente_nome()).trim()
                        + (x.getGeracao() == null ? " ( NÃO GERADO )" : " ( " + CampoData.dataToString(x.getGeracao()) + " )"));
                setForeground(x.getGeracao() == null ? Color.BLACK : MenuApp2.COR_ICONES);

            } else if (Laudo.class.isInstance(no.getUserObject())) {
                Laudo x = (Laudo) no.getUserObject();

                // Cancelled reports get the blocked icon and light grey text, while the others use
                // the regular colour.
                setIcon(x.isCancleado() == true ? MenuApp2.ICON_LAUDO_BLOC : MenuApp2.ICON_LAUDO);
                setText(x.toString() + " : " + CampoData.dataToString(x.getData()));
                setForeground(x.isCancleado() == true ? Color.LIGHT_GRAY : MenuApp2.COR_ICONES);

            } else if (LaudoAnexo.class.isInstance(no.getUserObject())) {
                LaudoAnexo x = (LaudoAnexo) no.getUserObject();

                setIcon(MenuApp2.getIconExtenssao(x.getExtensao()));
                setText(x.toString());
            } else if (String.class.isInstance(no.getUserObject())) {
                String x = (String) no.getUserObject();

                // Only strings with this prefix get the employee icon. Other strings, such as the
                // "Gerar" root, keep the default icon.
                if (x.startsWith("Responsável: ")) {
                    setIcon(MenuApp2.ICON_FUNCIONARIO);
                }

            }

            // processando's node gets the generation icon and bold font, whatever icon its type
            // branch set above.
            if (no.equals(processando)) {
                setIcon(MenuApp2.ICON_GERAR);
                setForeground(MenuApp2.COR_ICONES);
                setFont(new Font("Serif", Font.BOLD, Integer.parseInt(ParametrosCeres2.getFont())));
            } else {
                setFont(new Font("Serif", Font.PLAIN, Integer.parseInt(ParametrosCeres2.getFont())));
            }

            return this;
        }
    }

    /**
     * Adds reports only for samples whose laudo is still null. When no list is given, it loads all
     * samples of the request ordered by year and number. With per-sample reports, each unlinked
     * sample gets its own call. Otherwise, one call receives all unlinked ids together. Example:
     * samples A (linked), B and C make calls [B] and [C], or a single call [B, C]. When every
     * sample is linked, the combined mode still calls with an empty list.
     */
    private void gerarLaudos(Pedido pedido, List<Amostra> amostras) throws Exception {

        String queryAmostras = "amostra?pedido=eq." + pedido.getId() + "&order=ano,numero";

        if (amostras == null) {
            amostras = Arrays.asList((Amostra[]) dao.listObjectLight(Amostra[].class, queryAmostras));
        }

        if (pedido.isView_analise_laudoporamostra()) {
            for (Amostra amostra : amostras) {
                if (amostra.getLaudo() == null) {
                    List<Long> p_amostra = new ArrayList<>();
                    p_amostra.add(new Long(amostra.getId()));

                    dao.fnc_add_laudo_pedido(pedido.getId(), MenuApp2.getInstance().getBucketLAB(), p_amostra);
                }
            }
        } else {
            List<Long> p_amostra = new ArrayList<>();
            for (Amostra amostra : amostras) {
                if (amostra.getLaudo() == null) {
                    p_amostra.add(new Long(amostra.getId()));
                }
            }
            dao.fnc_add_laudo_pedido(pedido.getId(), MenuApp2.getInstance().getBucketLAB(), p_amostra);
        }
    }

    // Variables declaration - do not modify
    private javax.swing.JProgressBar barra;
    /**
     * Relabelled Fechar with the exit icon when a run ends.
     */
    private javax.swing.JButton btCancelar;
    private javax.swing.JButton btOK;
    private javax.swing.JCheckBox ckAprovar;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JTree jTree2;
    private javax.swing.JPanel pnDados;
    private javax.swing.JPanel pnPrincipal;
    private javax.swing.JPanel pnbt;
    /**
     * Its viewport is scrolled by updateBarra to keep the current node visible.
     */
    private javax.swing.JScrollPane scrollFila;
    /**
     * Its model root is built in atualizaInterface. The worker changes it only through naEDT and
     * updateBarra.
     */
    private javax.swing.JTree treeGerar;
    // End of variables declaration

}
