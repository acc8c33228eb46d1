/*
 * Swing panel where a barcode is typed or scanned to import DataCeres samples into the form
 * reached through `leitor`. Pressing Enter in the text field clicks the search button. Its handler
 * loads the lab analysis and resolves the barcode to a DataCeres sampling. It then checks which
 * lab the sampling belongs to and whether its order was already imported. After that it either
 * marks an already imported sample as read, or maps farm, plots, depths and analysis types into
 * local model objects and hands them to `leitor.getFrm()`. The form's stored DataCeres sampling id
 * is the state shared between scans that decides which of the two paths runs.
 */
package elleren.integracoes;

import ceresonemodel.analise.AmostraGrupoPacote;
import ceresonemodel.analise.Analise;
import ceresonemodel.analise.GrupoPacote;
import ceresonemodel.analise.Pedido;
import ceresonemodel.cadastro.Pessoa;
import ceresonemodel.cadastro.Profundidade;
import ceresonemodel.dao.DAO_DATACERES;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.dataceres.Fazenda;
import ceresonemodel.dataceres.Talhao;
import ceresonemodel.dataceres.Tipo_analise;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import elleren.ElleRen;
import elleren.visao.MenuApp2;

/**
 * Depends on `leitor` for the analysis id and for the form that receives the imported owner, farm,
 * plots and samples.
 */
public class SubLeitorDataCeres extends javax.swing.JPanel {

    /**
     * `dao` serves lab data such as orders, farms, plots, depths and package groups;
     * `dao_dataceres` queries DataCeres; `dao_ceres` is used only to load the city of a new farm.
     */
    private DAO_LAB dao;
    private DAO_DATACERES dao_dataceres;
    private ceresonemodel.dao.DAO_CERES dao_ceres;
    private LeitorDataCeres leitor;
    
    /**
     * Cache filled on the first call to `getProfundidadePeloNome`; it stays null until then.
     */
    private List<Profundidade> profundidades;
    
    /**
     * The DAOs come from the `MenuApp2` singleton and `ElleRen` statics, so those must be set up
     * before this panel is built. The icon is assigned after `initComponents` because the button
     * is created there.
     */
    public SubLeitorDataCeres(LeitorDataCeres leitor) {
        this.leitor = leitor;
        this.dao = MenuApp2.getInstance().getDAO_LAB();
        this.dao_dataceres = ElleRen.DAO_DATACERES_;
        this.dao_ceres = ElleRen.DAO_CERES_;
        initComponents();
        btPesquisa.setIcon(MenuApp2.ICON_PESQUISA);
    }
    
    /**
     * Builds a single row: label in column 0, text field in column 1 taking all extra width
     * (weightx 1), and the 35-pixel-wide search button in column 2.
     */
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        txtCodigo = new javax.swing.JTextField();
        btPesquisa = new javax.swing.JButton();

        setLayout(new java.awt.GridBagLayout());

        jLabel1.setText("Código: ");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 2);
        add(jLabel1, gridBagConstraints);

        txtCodigo.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtCodigoKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCodigoKeyReleased(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
        add(txtCodigo, gridBagConstraints);

        btPesquisa.setToolTipText("");
        btPesquisa.setMaximumSize(new java.awt.Dimension(35, 10));
        btPesquisa.setMinimumSize(new java.awt.Dimension(35, 10));
        btPesquisa.setPreferredSize(new java.awt.Dimension(35, 10));
        btPesquisa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btPesquisaActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 4);
        add(btPesquisa, gridBagConstraints);
    }

    /**
     * Enter goes through `doClick`, so keyboard and mouse run the same handler, wait cursor
     * included.
     */
    private void txtCodigoKeyPressed(java.awt.event.KeyEvent evt) {

        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
          btPesquisa.doClick();
        }
        
    }

    private void txtCodigoKeyReleased(java.awt.event.KeyEvent evt) {

    }
    

    /**
     * Runs the whole import on the event thread. Every validation failure is thrown as an
     * Exception whose message reaches the user through the catch block.
     */
    private void btPesquisaActionPerformed(java.awt.event.ActionEvent evt) {

        String saida = "";
        try {
            // The `finally` block restores the cursor on every exit, including the early returns
            // below.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            Analise analise = ceresonemodel.analise.Analise.carregaAnalise(leitor.getAnalise(), dao);
            // Outside production the method stops right after loading the analysis, so nothing is
            // read or imported.
            if (!MenuApp2.getInstance().isProducao()) {
                return;
            }
            // Both the analysis's DataCeres id and the global DataCeres switch are required.
            if (analise.getDataceres_id() == null || !MenuApp2.getInstance().isDataCeres_on()) {
               throw new Exception("DataCeres não está configurado para essa análise!");
            }

            // The returned object is not kept, but a failure while loading still aborts the import
            // through the catch block.
            ceresonemodel.dataceres.Analise.carregaAnalise(analise.getDataceres_id(), dao_dataceres);
            
            // Package groups linked to DataCeres, sorted by description; DataCeres analysis types
            // are later matched against their `dataceres_id`.
            List<GrupoPacote> grupos = Arrays.asList((GrupoPacote[]) dao.listObject(GrupoPacote[].class, "view_grupopacote?dataceres_id=not.is.null&order=descricao"));
            String barcode = txtCodigo.getText().trim();
            ceresonemodel.dataceres.Amostragem amostragem = null;
            // Id of the sampling already imported into the form, or null if none. It stays
            // non-null only when a scanned single sample belongs to that same sampling, which
            // selects the re-read path below.
            String dt_id = leitor.getFrm().getDataceres_amostragem_id();
            List<ceresonemodel.dataceres.Amostra> dataceres_amostras = new ArrayList<ceresonemodel.dataceres.Amostra>();
            // "1..." identifica um lote de amostras, "9..." uma amostra avulsa
            if (barcode.startsWith("1")) {
                // A lot code always starts a fresh import, so `dt_id` is cleared.
                amostragem = ceresonemodel.dataceres.Amostragem.carrega4Barcode(barcode, dao_dataceres);
                if (amostragem == null) {
                    throw new Exception("Nenhum lote de amostras encontado com o código: "+barcode);
                }
                dt_id = null;
            } else  if (barcode.startsWith("9")) {
                // A single sample is looked up first, and its parent sampling is loaded through
                // `amostragemid`.
                ceresonemodel.dataceres.Amostra amostra = ceresonemodel.dataceres.Amostra.carrega4Barcode(barcode, dao_dataceres);
                if (amostra == null) {
                    throw new Exception("Nenhuma amostra encontada com o código: "+barcode);
                }
                dataceres_amostras.add(amostra);
                amostragem = ceresonemodel.dataceres.Amostragem.carregaAmostragem(amostra.getAmostragemid(), dao_dataceres);
                // The sample belongs to a different sampling than the one in the form. Declining
                // returns with nothing changed; accepting clears `dt_id`, so a full import of the
                // new sampling follows.
                if (dt_id != null && !dt_id.equals(amostra.getAmostragemid())) {   
                    if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Essa amostra pertence a outro pedido.\nImportar ela vai limpar todas as outras lidas anteriormente.", "Confirmar", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                        return;
                    }
                    dt_id = null;
                }
            } else {
                // Any code that starts with neither 1 nor 9 is rejected here.
                throw new Exception("Código inválido!");
            }

            // Both ids are trimmed before comparing, so surrounding spaces do not cause a
            // mismatch.
            if (!amostragem.getLaboratorioid().trim().equals(ElleRen.LABORATORIO_DATACERES_.getId().trim())) {
                throw new Exception("Amostras não estão liberadoas para esse laboratório!");
            }

            // A sampling whose `pedidoid` is set has already been turned into a local order. That
            // order is looked up only to name it and its client in the message; the import is
            // rejected whether or not it is found.
            if (amostragem.getPedidoid() != null) {
                List<Pedido> pds = Arrays.asList((Pedido[]) dao.listObject(Pedido[].class, "view_pedido?dataceres_id=eq." + amostragem.getPedidoid()));
                String msg = "não encontrado";
                if (pds != null && !pds.isEmpty()) {
                   Pedido p = pds.get(0);
                   msg = p.toString()+" - "+p.getView_cliente_nome();
                }
                throw new Exception("Esse pedido já foi importado! " + msg);
            }

            // Re-read path. Example: the form holds sampling A and a "9" code from A is scanned,
            // so `dt_id` is still non-null. The loop finds the sample whose integration code
            // equals the barcode, clears its edited flag and repaints the tree. Nothing new is
            // imported.
            if (dt_id != null) {
                boolean encontrado = false;
                for (ceresonemodel.analise.Amostra amostra : leitor.getFrm().getAmostras()) {
                    if (amostra.getIntegracao().equalsIgnoreCase(barcode)) {
                        amostra.setEditado(false);
                        encontrado = true;
                        leitor.getFrm().getTree().repaint();
                        break;
                    }
                }
                if (!encontrado) {
                    JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Código não encontrado!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                }
                return;

            }
            leitor.getFrm().atualizaInterface();

            // From here on a full import is built from the sampling's farm.
            Fazenda dataceres_fazenda = Fazenda.carregaFazenda(amostragem.getFazendaid(), dao_dataceres);

            // The DataCeres city id is text; a non-numeric value throws NumberFormatException,
            // which ends in the error dialog.
            Long cidade_id = Long.parseLong(dataceres_fazenda.getCidadeid());
            Pessoa pessoa = null;
            ceresonemodel.cadastro.Fazenda fazenda = null;
            List<ceresonemodel.cadastro.Fazenda> fazendas = Arrays.asList((ceresonemodel.cadastro.Fazenda[]) dao.listObject(ceresonemodel.cadastro.Fazenda[].class, "view_fazenda?dataceres_id=eq."+amostragem.getFazendaid()+"&order=nome"));
            // A local farm already linked to this DataCeres farm is reused (the first by name
            // order), together with its owner.
            if (fazendas.size() > 0) {
                fazenda = fazendas.get(0);
                pessoa = Pessoa.carregaPessoa(fazenda.getPessoa(), dao);
            } else {
                // Otherwise an unsaved farm is built from the DataCeres farm and its city. The new
                // owner gets only a name, copied from the farm's proprietor.
                ceresonemodel.base.Cidade cidade = ceresonemodel.base.Cidade.get(cidade_id, dao_ceres);
                pessoa = new Pessoa();
                fazenda = new ceresonemodel.cadastro.Fazenda();
                fazenda.setNome(dataceres_fazenda.getNome());
                fazenda.setArea(dataceres_fazenda.getArea().floatValue());
                fazenda.setBairro(dataceres_fazenda.getBairro());
                fazenda.setCep(dataceres_fazenda.getCep());
                fazenda.setCod1(dataceres_fazenda.getCod1());
                fazenda.setCod2(dataceres_fazenda.getCod2());
                fazenda.setComplemento(dataceres_fazenda.getComplemento());
                fazenda.setDataceres_id(dataceres_fazenda.getId());
                fazenda.setEndereco(dataceres_fazenda.getEndereco());
                fazenda.setMatricula(dataceres_fazenda.getMatricula());
                fazenda.setNumero(dataceres_fazenda.getNumero());
                fazenda.setProprietario(dataceres_fazenda.getProprietario());
                fazenda.setCidade(cidade.getId());
                fazenda.setView_cidade_nome(cidade.getNome());
                fazenda.setEstado(cidade.getEstado());
                fazenda.setPais(cidade.getPais());
                pessoa.setNome(dataceres_fazenda.getProprietario());
            }

            List<Talhao> dataceres_talhoes = Arrays.asList((Talhao[]) dao_dataceres.listObject(Talhao[].class, "talhao?fazendaid=eq." + amostragem.getFazendaid()));
            // This replaces the list, so even for a single-sample code every sample of the
            // sampling is imported.
            dataceres_amostras = Arrays.asList((ceresonemodel.dataceres.Amostra[]) dao_dataceres.listObject(ceresonemodel.dataceres.Amostra[].class, "amostra?amostragemid=eq." + amostragem.getId()));

            List<ceresonemodel.cadastro.Talhao> talhoes_incluidos = new ArrayList<ceresonemodel.cadastro.Talhao>();
            // Only plots that have at least one sample in this sampling are included.
            for (ceresonemodel.dataceres.Talhao dataceres_talhao : dataceres_talhoes) {
                boolean tem_amostra = false;
                for (ceresonemodel.dataceres.Amostra dataceres_amostra : dataceres_amostras) {
                    if (dataceres_talhao.getId().equals(dataceres_amostra.getTalhaoid())) {
                        tem_amostra = true;
                        break;
                    }
                }
                if (tem_amostra) {
                    ceresonemodel.cadastro.Talhao talhao = null;
                    List<ceresonemodel.cadastro.Talhao> talhoes = Arrays.asList((ceresonemodel.cadastro.Talhao[]) dao.listObject(ceresonemodel.cadastro.Talhao[].class, "talhao?dataceres_id=eq." + dataceres_talhao.getId()));
                    if (talhoes == null || talhoes.isEmpty()) {
                        talhao = new ceresonemodel.cadastro.Talhao();
                        // New plots get non-positive placeholder ids from the count already
                        // included. Example: with two plots already in the list, the next new plot
                        // gets -2; the first plot in an empty list gets 0.
                        talhao.setId(talhoes_incluidos.size() * (-1));
                        talhao.setArea(dataceres_talhao.getArea().floatValue());
                        talhao.setDataceres_id(dataceres_talhao.getId());
                        talhao.setNome(dataceres_talhao.getNome());
                        talhao.setFazenda(fazenda.getId());
                    } else {
                        talhao = talhoes.get(0);
                    }
                    talhoes_incluidos.add(talhao);
                }
            }
            // These values are stored before the adds; the stored sampling id becomes `dt_id` on
            // the next scan.
            leitor.getFrm().setDataceres_usuario_id(amostragem.getUsuarioid());
            leitor.getFrm().setDataceres_amostragem_id(amostragem.getId());
            // Owner, farm, analysis and plots are sent once; samples follow one by one.
            leitor.getFrm().add(pessoa, fazenda, analise, talhoes_incluidos);
            for (ceresonemodel.dataceres.Amostra dataceres_amostra : dataceres_amostras) {
                ceresonemodel.analise.Amostra amostra = new ceresonemodel.analise.Amostra();
                amostra.setDescricao(dataceres_amostra.getDescricao());
                // The barcode number is kept as text; the re-read path and the check below compare
                // it with the scanned code.
                amostra.setIntegracao(String.valueOf(dataceres_amostra.getCodigo_barra_numero()));
                // For a single-sample code only the scanned sample starts with the edited flag
                // false; all others are flagged until each one is scanned on the re-read path. For
                // a lot code the flag is left untouched.
                if (barcode.startsWith("9"))
                    amostra.setEditado(!amostra.getIntegracao().equals(barcode));
           
                String talhao_dataceres_id = null;
                Profundidade profundidade = null;
                // Depths map through `dataceres_id`. A DataCeres depth with no local match aborts
                // the loop, after earlier samples have already been passed to the form.
                if (dataceres_amostra.getProfundidadeid() != null) {
                    ceresonemodel.dataceres.Profundidade dataceres_profundidade = ceresonemodel.dataceres.Profundidade.carregaProfundidade(dataceres_amostra.getProfundidadeid(), dao_dataceres);
                    List<Profundidade> profundidades = Arrays.asList((Profundidade[]) dao.listObject(Profundidade[].class, "profundidade?dataceres_id=eq."+dataceres_profundidade.getId()));
                    if (profundidades == null || profundidades.isEmpty()) {
                        throw new Exception("Existem profundidades não configuradas no DataCeres!("+dataceres_profundidade.getDescricao()+")");
                    }
                    profundidade = profundidades.get(0);
                    amostra.setProfundidade(profundidade.getId());
                    amostra.setView_profundidade_nome(profundidade.getProfundidade());
                }
                amostra.setAnalise(leitor.getAnalise());
                // Only plots in `talhoes_incluidos` can match. The loop does not break, so the
                // last match wins. `talhao_dataceres_id` stays null when there is no match.
                if (dataceres_amostra.getTalhaoid() != null) {
                    for (ceresonemodel.cadastro.Talhao t : talhoes_incluidos) {
                        if (t.getDataceres_id().equals(dataceres_amostra.getTalhaoid())) {
                            amostra.setTalhao(t.getId());
                            amostra.setView_talhao_nome(t.getNome());
                            talhao_dataceres_id = t.getDataceres_id();
                        }
                    }
                }
                // Each DataCeres analysis type adds one group entry for every package group with
                // the same `dataceres_id`. Types with no match add nothing, and a null result adds
                // nothing.
                List<Tipo_analise> tipos_dataceres = dao_dataceres.func_get_tipo_analise_by_amostraid(dataceres_amostra.getId());
                if (tipos_dataceres != null) {
                    for (Tipo_analise tipo : tipos_dataceres) {
                        for (GrupoPacote grupo : grupos) {
                            if (grupo.getDataceres_id().equals(tipo.getId())) {
                                AmostraGrupoPacote tmp = new AmostraGrupoPacote();
                                tmp.setGrupopacote(grupo.getId());
                                tmp.setView_grupopacote_nome(grupo.toString());
                                amostra.getAmostrasGrupoPacote().add(tmp);
                            }
                        }
                    }
                }
                leitor.getFrm().add(amostra, talhao_dataceres_id);
            }

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Mensagem:\n" + e.getMessage(), "ERRO DE COMUNICAÇÃO!"+e.getMessage(), JOptionPane.ERROR_MESSAGE);

        } finally {
            // Null restores the cursor inherited from the parent component.
            setCursor(null);
        }
    }

    /**
     * Loads all depths once, ordered by name, into the shared cache. It returns the first depth
     * whose name contains `nome` as a substring, so a short name can match several depths and load
     * order decides. If loading throws, the cache stays null and the next call tries again; any
     * error returns null.
     */
    private Profundidade getProfundidadePeloNome(String nome) {
        try {
            if (profundidades == null) {
                profundidades = Arrays.asList((Profundidade[]) dao.listObject(Profundidade[].class, "profundidade?order=profundidade"));
                if (profundidades == null) {
                    profundidades = new ArrayList<Profundidade>();
                }
            }
            for (Profundidade p : profundidades) {
                if (p.getProfundidade().contains(nome)) {
                    return p;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Created in `initComponents`; `btPesquisa` must exist before the constructor sets its icon.
     */
    private javax.swing.JButton btPesquisa;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JTextField txtCodigo;

}
