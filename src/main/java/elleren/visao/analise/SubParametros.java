/*
 * Swing panel that edits one parameter of an analysis, a method or a solution type, together with
 * the field configuration (Campoconfiguracao) that the parameter points to. Each constructor picks
 * the owner and treats it as new when its id is 0. It loads the stored configuration over DAO_LAB,
 * builds the widgets, and then runs iniciaInterface, which keeps only the tab for the field's type
 * and calls atualiza to fill units, name, order and the type settings. Widget listeners write each
 * setting into the shared parametros list. The Salvar button persists campo, the owner row,
 * parametros and any product or equipment links, then refreshes the owning form's tree.
 */
package elleren.visao.analise;

import ceresonemodel.base.Unidade;
import ceresonemodel.cadastro.Equipamento;
import ceresonemodel.campos.AnaliseParametro;
import ceresonemodel.campos.CampoInfo;
import ceresonemodel.campos.Campoconfiguracao;
import ceresonemodel.campos.CampoconfiguracaoParametro;
import ceresonemodel.campos.Campoconfiguracao_equipamento;
import ceresonemodel.campos.Campoconfiguracao_produto;
import ceresonemodel.campos.MetodoParametro;
import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.estoque.Estoque;
import ceresonemodel.estoque.Produto;
import ceresonemodel.solucoes.SolucaoTipoParametro;
import ceresonemodel.utils.Formatador;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import elleren.ElleRen;
import elleren.ParametrosCeres2;
import elleren.utils.FrmPesquisar;
import elleren.utils.TreeUtils;
import elleren.visao.MenuApp2;
import elleren.visao.solucoes.FrmConfigurarSolucaoTipo;

/**
 * Holds one of three owner objects. Every method branches on whichever of metodoParametro,
 * analiseParametro or solucaoTipoParametro is non-null, tested in that order. That owner decides
 * the table name used when saving, which tree node is updated and which form is refreshed.
 */
public class SubParametros extends JPanel
{

    /**
     * Owner when built by the method constructor. The other two constructors set it to null, and
     * every owner branch tests it first.
     */
    private MetodoParametro metodoParametro;
    /**
     * Owner when built by the analysis constructor. An escopo of 5 on it disables the Parâmetros
     * sub-tab of a calculation field.
     */
    private AnaliseParametro analiseParametro;
    /**
     * Owner for solution types. When it is set, frm_solucao rather than frm_analise supplies the
     * tree and is refreshed after a first save.
     */
    private SolucaoTipoParametro solucaoTipoParametro;
    
    /**
     * Field configuration being edited. For an existing owner it is loaded by id; for a new owner
     * it is a blank instance whose type and id are filled only when Salvar is pressed.
     */
    private Campoconfiguracao campo;
    /**
     * Key/value settings of campo, replaced by CampoInfo.loadParametros on each load. The widget
     * listeners update entries in it by key, and the save handler writes the whole list with
     * CampoInfo.salvarParametros.
     */
    private List<CampoconfiguracaoParametro> parametros = new ArrayList<>();

    /**
     * Set by the two analysis-form constructors. When it is null, saving takes the tree from
     * frm_solucao and refreshes that form instead.
     */
    private FrmConfigurarAnalises frm_analise;
    private FrmConfigurarSolucaoTipo frm_solucao;
    
    /**
     * True while the owner id is 0. In that state the type picker is shown, no type tab is added,
     * stored settings are not loaded, and Salvar inserts rows instead of updating them. The first
     * successful save sets it to false.
     */
    private boolean novo;
    /**
     * Gate for the three unit combo handlers. It stays false while the combos are filled and
     * preselected, so the events fired by addItem and setSelectedItem cannot overwrite campo's
     * unit. It becomes true only at the end of a successful atualizaCampoConfiguracaoParametros,
     * so for a new field it stays false until the first save.
     */
    private boolean ativo = false;
    /**
     * Units read from DAO_CERES in atualiza, ordered by sigla; each one is added to all three unit
     * combos.
     */
    private List<Unidade> unidades;

    /**
     * Source of the unit list only; every other read and write in this class goes through dao.
     */
    private DAO_CERES dao_ceres;
    private DAO_LAB dao;
    
    private DefaultMutableTreeNode noPai;

    /**
     * Handed to SubCalculo as the terms a formula may reference. Both lists stay null when the
     * panel is built for a solution type.
     */
    private List<MetodoParametro> metodoParametrosCalculos;
    private List<AnaliseParametro> analiseParametrosCalulos;
    /**
     * Assigned only by the solution-type constructor; the SubCalculo built in this class receives
     * the method and analysis lists instead.
     */
    private List<SolucaoTipoParametro> solucaoTipoParametrosCalulos;

    
    /**
     * Formula editor for Calculo fields, created on each load of such a field and placed inside
     * pnFormula. It stays null for every other type, and Salvar asks it to update the formula only
     * when it exists.
     */
    private SubCalculo subCalculo;
    
    /**
     * Both lists start empty, so the save loops and table models see zero rows for fields whose
     * type is not Produto or Equipamento. A full list from dao replaces them when such a field
     * loads.
     */
    private List<Produto> produtos = new ArrayList<>();
    private List<Equipamento> equipamentos = new ArrayList<>();
    
    /**
     * Builds the editor for an analysis parameter. campo must be loaded before initComponents and
     * iniciaInterface run, because iniciaInterface reads campo's type to pick the tab and atualiza
     * reads its unit and settings.
     */
    public SubParametros(FrmConfigurarAnalises frm, AnaliseParametro analiseParametro, DefaultMutableTreeNode noPai, List<MetodoParametro> metodoParametrosCalculos, List<AnaliseParametro> analiseParametrosCalculos) throws Exception
    {
        
        this.frm_analise = frm;
        this.analiseParametro = analiseParametro;
        this.noPai = noPai;
        this.metodoParametrosCalculos = metodoParametrosCalculos;
        this.analiseParametrosCalulos = analiseParametrosCalculos;
        this.metodoParametro = null;
        this.solucaoTipoParametro = null;
        
        

        // An id of 0 marks an unsaved owner. For example, a freshly created AnaliseParametro with
        // id 0 opens with the type picker and a blank Campoconfiguracao.
        novo = analiseParametro.getId()==0;
        // Both DAOs are fetched before any query below runs; the campo lookup uses the lab DAO
        // from the running MenuApp2 instance.
        dao_ceres = ElleRen.DAO_CERES_;
        dao = MenuApp2.getInstance().getDAO_LAB();
        
        // campo
        if (!novo)
        {
            // Filters campoconfiguracao by the owner's link; an id of 42 becomes
            // "campoconfiguracao?id=eq.42". If no row matches, get(0) throws, and the exception
            // leaves the constructor through its throws clause.
            List<Campoconfiguracao> campos =  Arrays.asList(dao.listObject(Campoconfiguracao[].class,"campoconfiguracao?id=eq." + analiseParametro.getCampoconfiguracao()));
            this.campo = campos.get(0);
        }
        else
        {
            // A new owner gets an empty configuration. Its type comes from cbTipoCampo and its id
            // from dao.getSeq(), both only inside the save handler.
            this.campo = new Campoconfiguracao();
        }
        
        // The widgets must exist before iniciaInterface formats, hides and fills them.
        initComponents();
        iniciaInterface();
    }
    
    
    
    
    
    /**
     * Same sequence as the analysis constructor, but with a method parameter as owner. Saves
     * therefore go to the metodoparametro table, and an escopo of 1 can show the
     * consider-as-result row.
     */
    public SubParametros(FrmConfigurarAnalises frm, MetodoParametro metodoParametro, DefaultMutableTreeNode noPai, List<MetodoParametro> metodoParametrosCalculos, List<AnaliseParametro> analiseParametrosCalculos) throws Exception
    {
        
        this.frm_analise = frm;
        this.metodoParametro = metodoParametro;
        this.noPai = noPai;
        this.metodoParametrosCalculos = metodoParametrosCalculos;
        this.analiseParametrosCalulos = analiseParametrosCalculos;
        this.analiseParametro = null;
        this.solucaoTipoParametro = null;
        
        

        // A method parameter with id 0 has not been inserted yet; the same flag later picks insert
        // or update in the save handler.
        novo = metodoParametro.getId()==0;
        dao_ceres = ElleRen.DAO_CERES_;
        dao = MenuApp2.getInstance().getDAO_LAB();
        
        // campo
        if (!novo)
        {
            // Same lookup as the analysis constructor, keyed by the method parameter's
            // campoconfiguracao link.
            List<Campoconfiguracao> campos =  Arrays.asList(dao.listObject(Campoconfiguracao[].class,"campoconfiguracao?id=eq." + metodoParametro.getCampoconfiguracao()));
            this.campo = campos.get(0);
        }
        else
        {
            this.campo = new Campoconfiguracao();
        }
        
        initComponents();
        iniciaInterface();
    }
    
        
    /**
     * Solution-type variant. Only frm_solucao is set, so saving takes its tree and refreshes it,
     * and the method and analysis calculation lists stay null.
     */
    public SubParametros(FrmConfigurarSolucaoTipo frm, SolucaoTipoParametro solucaoTipoParametro, DefaultMutableTreeNode noPai, List<SolucaoTipoParametro> solucaoTipoParametrosCalulos) throws Exception
    {
        
        this.frm_solucao = frm;
        this.solucaoTipoParametro = solucaoTipoParametro;
        this.noPai = noPai;
        this.solucaoTipoParametrosCalulos = solucaoTipoParametrosCalulos;
        this.metodoParametro = null;
        this.analiseParametro = null;
        
        

        // A solution-type parameter with id 0 is treated as new, exactly as in the other two
        // constructors.
        novo = solucaoTipoParametro.getId()==0;
        dao_ceres = ElleRen.DAO_CERES_;
        dao = MenuApp2.getInstance().getDAO_LAB();
        
        // campo
        if (!novo)
        {
            // Loads the existing configuration by the solution-type parameter's campoconfiguracao
            // link; an empty result throws from get(0).
            List<Campoconfiguracao> campos =  Arrays.asList(dao.listObject(Campoconfiguracao[].class,"campoconfiguracao?id=eq." + solucaoTipoParametro.getCampoconfiguracao()));
            this.campo = campos.get(0);
        }
        else
        {
            this.campo = new Campoconfiguracao();
        }
        
        initComponents();
        iniciaInterface();
    }
    
    
    
    
    /**
     * Prepares the widgets for this owner. It formats the numeric fields and empties tabTipo. It
     * then either fills the type picker for a new field or re-adds the single panel that matches
     * campo's type. It decides whether the consider-as-result row is visible, and finally loads
     * data through atualiza.
     */
    private void iniciaInterface()
    {
        // formatação dos campos numéricos
        Formatador formatador = new Formatador();
        // The numeric text fields are configured by Formatador before
        // atualizaCampoConfiguracaoParametros writes any stored value into them.
        formatador.formataNumero(txtNumericoFaixaValoresMin, 20);
        formatador.formataNumero(txtNumericoFaixaValoresMax, 20);
        formatador.formataNumero(txtNumericoValorPadrao, 20);
        formatador.formataNumero(txtCalculoValorLQ, 20);
        formatador.formataNumero(txtCalculoFaixaValoresMin, 20);
        formatador.formataNumero(txtCalculoFaixaValoresMax, 20);
        
        
        // The save button gets the shared save icon from MenuApp2; its text comes from
        // initComponents.
        btSalvarMetodoParametro.setIcon(MenuApp2.ICON_SALVAR);
        
        // initComponents added every type panel as a tab, and removing them all here means at most
        // one tab is ever shown. That tab sits at index 0, which is why each branch below calls
        // setIconAt(0, ...).
        tabTipo.removeAll();

        // The type picker appears only before the first save; an existing field's type cannot be
        // changed from this panel.
        cbTipoCampo.setVisible(novo);
        lbCampoTipo.setVisible(novo);
        
        // The consider-as-result row starts hidden; only the method-owner branch below can show it
        // again.
        lbConsiderar_resultado.setVisible(false);
        ckConsiderar_resultado.setVisible(false);
        
        
        
        
        if (novo)
        {
            // The allowed types come from the owner's class and escopo. The solution-type branch
            // asks MetodoParametro for its list, passing the solution parameter's escopo.
            String[] tipos = null;
            if (analiseParametro != null)
                tipos = AnaliseParametro.getTiposCampos(analiseParametro.getEscopo());
            else if (metodoParametro != null)
                tipos = MetodoParametro.getTiposCampos(metodoParametro.getEscopo());
            else if (solucaoTipoParametro != null)
                tipos = MetodoParametro.getTiposCampos(solucaoTipoParametro.getEscopo());
            
            // The combo is emptied first so that it lists only the types for this owner's escopo.
            cbTipoCampo.removeAllItems();
            for (String tipo : tipos)
            {
                cbTipoCampo.addItem(tipo);
            }
        }
        else
        {
            
            // seleciona o tab tipo
            if (campo.getTipo().equals("Numerico"))
            {
                // Comparisons use the stored type names, such as "Numerico" or "Selecao_Unica".
                // The tab title is display text, and the stored name picks the icon. A type that
                // matches no branch adds no tab, and tabTipo stays empty.
                tabTipo.add("Numérico", pnNumerico);
                tabTipo.setIconAt(0, MenuApp2.getIconCampo("Numerico"));
            }
                
            else if (campo.getTipo().equals("Texto"))
            {
                tabTipo.add("Texto", pnTexto);
                tabTipo.setIconAt(0, MenuApp2.getIconCampo("Texto"));
            }
                
            else if (campo.getTipo().equals("Selecao_Unica"))
            {
                tabTipo.add("Seleção Unica", pnSelecaoUnica);
                tabTipo.setIconAt(0, MenuApp2.getIconCampo("Selecao_Unica"));
            }
                
            else if (campo.getTipo().equals("Sim_Nao"))
            {
                tabTipo.add("Sim / Não", pnSimNao);
                tabTipo.setIconAt(0, MenuApp2.getIconCampo("Sim_Nao"));
            }
                
            else if (campo.getTipo().equals("Curva_Calibracao"))
            {
                tabTipo.add("Curva Calibração", pnCurvaCalibracao);
                tabTipo.setIconAt(0, MenuApp2.getIconCampo("Curva_Calibracao"));
            }
                
            else if (campo.getTipo().equals("Calculo"))
            {
                // A calculation field has two sub-tabs: Parâmetros at index 0 and Fórmula at index
                // 1.
                tabTipo.add("Cálculo", tabCalculo);
                tabTipo.setIconAt(0, MenuApp2.getIconCampo("Calculo"));
                
                // For an analysis parameter of escopo 5, the Parâmetros sub-tab is disabled and
                // Fórmula is selected, so only the formula can be edited. For any other owner or
                // escopo, index 0 is enabled.
                if (analiseParametro != null && analiseParametro.getEscopo() == 5 )
                {
                    tabCalculo.setEnabledAt(0, false);
                    tabCalculo.setSelectedIndex(1);                    
                    
                }
                else
                {
                    tabCalculo.setEnabledAt(0, true);
                }

            }
                
            else if (campo.getTipo().equals("Data"))
            {
                tabTipo.add("Data", pnData);
                tabTipo.setIconAt(0, MenuApp2.getIconCampo("Data"));

            }
            else if (campo.getTipo().equals("Constante"))
            {
                tabTipo.add("Cosntante", pnConstante);
                tabTipo.setIconAt(0, MenuApp2.getIconCampo("Constante"));

            }
            else if (campo.getTipo().equals("Sequência"))
            {
                tabTipo.add("Sequência", pnSequencia);
                tabTipo.setIconAt(0, MenuApp2.getIconCampo("Sequência"));
            }
            else if (campo.getTipo().equals("QRCode"))
            {
                tabTipo.add("QRCode", pnQRCode);
                tabTipo.setIconAt(0, MenuApp2.getIconCampo("QRCode"));
            }
            else if (campo.getTipo().equals("Produto"))
            {
                tabTipo.add("Produtos", pnProdutos);
                tabTipo.setIconAt(0, MenuApp2.getIconCampo("Produto"));
            }
            else if (campo.getTipo().equals("Equipamento"))
            {
                tabTipo.add("Equipamentos", pnEquipamentos);
                tabTipo.setIconAt(0, MenuApp2.getIconCampo("Equipamento"));
            }


            // Method parameters of escopo 1 show the consider-as-result row for every type except
            // Calculo. Other escopos and analysis owners keep the row hidden as set above.
            if (metodoParametro != null)
            {
                if (metodoParametro.getEscopo()==1)
                {
                    lbConsiderar_resultado.setVisible(!campo.getTipo().equals("Calculo"));
                    ckConsiderar_resultado.setVisible(!campo.getTipo().equals("Calculo"));    
                }
            }
            else if (solucaoTipoParametro != null)
            {
                // Hiding the row again for escopo 2 leaves it hidden for every solution-type
                // escopo, so solution-type parameters never show it.
                if (solucaoTipoParametro.getEscopo() == 2)
                {
                    lbConsiderar_resultado.setVisible(false);
                    ckConsiderar_resultado.setVisible(false);
                }
            }

        }
        
        // Runs last so that every tab and visibility choice above is in place before values are
        // loaded.
        atualiza();
    }
    
    /**
     * Fills the three unit combos and preselects campo's unit. It sets name and order from the
     * owner and, for saved fields, loads the type settings. Any failure is printed and shown in an
     * error dialog, and the finally block always restores the cursor.
     */
    private void atualiza()
    {
        try
        {
            // The wait cursor covers the database reads below and is cleared in the finally block
            // even when a read fails.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            
            
            // carrega lista unidades
            unidades = Arrays.asList(dao_ceres.listObject(Unidade[].class,"unidade?order=sigla"));
            Unidade selecionada = null;

            // Each unit goes into all three combos whether or not that tab is shown. Adding items
            // can fire combo actions, but ativo is still false at this point, so the unit handlers
            // leave campo untouched.
            for (Unidade unidade : unidades )
            {
                cbNumericoUnidade.addItem(unidade);
                cbCalculoUnidade.addItem(unidade);
                cbConstanteUnidade.addItem(unidade);
                // Only a saved field looks for its unit; the match is by sigla, and if several
                // units share it the last one in the list wins.
                if (!novo && unidade.getSigla().equals(campo.getUnidade()))
                    selecionada = unidade;
            }

            // If campo's sigla matches no loaded unit, nothing is preselected and each combo keeps
            // the first unit added. The selections made here also fire the handlers, which ignore
            // them because ativo is still false.
            if (selecionada != null)
            {
                cbCalculoUnidade.setSelectedItem(selecionada);
                cbNumericoUnidade.setSelectedItem(selecionada);
                cbConstanteUnidade.setSelectedItem(selecionada);
            }
                  
            // Order is read from getOrdem for methods but from getOrdemcalculo for analyses and
            // solution types. Both go into the same txtOrdem spinner and are written back through
            // the matching setter on save.
            if (metodoParametro != null)
            {
                txtNome.setText(metodoParametro.getNome());
                txtOrdem.setValue(metodoParametro.getOrdem());
            }

            else if (analiseParametro != null)
            {
                txtNome.setText(analiseParametro.getNome());
                txtOrdem.setValue(analiseParametro.getOrdemcalculo());
            }
            
            else if (solucaoTipoParametro != null)
            {
                txtNome.setText(solucaoTipoParametro.getNome());
                txtOrdem.setValue(solucaoTipoParametro.getOrdemcalculo());
            }
            
            // A new field has no stored settings yet. They are loaded after the first save, when
            // the save handler calls atualizaCampoConfiguracaoParametros.
            if (!novo)
            {
                atualizaCampoConfiguracaoParametros();
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!",JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            setCursor(null);
        } 
    }
    
    
    /**
     * Loads campo's stored settings into the widgets of its type tab. For Calculo, Produto and
     * Equipamento it also builds the formula editor or the selection tables. ativo is cleared at
     * the start and set only after every step succeeds, so the unit handlers stay inert until
     * loading finishes; an exception leaves ativo false.
     */
    private void atualizaCampoConfiguracaoParametros()
    {       
        try
        {            
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            
            // Shows the L.Q. row of the numeric tab only when the field counts as a result; the
            // same rule is reapplied whenever that check box changes.
            ckConsiderar_resultado.setSelected(campo.isConsiderar_resultado());
            lbLq.setVisible(ckConsiderar_resultado.isSelected());
            pnLq.setVisible(ckConsiderar_resultado.isSelected());
            
            String valor;
            ativo = false;
            // parametros must be replaced before the widgets below are set. Setting combos,
            // spinners and check boxes fires their listeners, which write the shown value into
            // this list by key.
            parametros = CampoInfo.loadParametros(campo, dao);
            
            if (campo.getTipo().equals("Numerico"))
            {
                // An empty stored value is replaced by "0" so that Integer.valueOf and the text
                // fields receive a number; for example, an empty casas_decimal gives 0 decimals.
                // faixa_valores, valor_padrao_ativo, exibir_lq and lq keep their text as read.
                valor = CampoInfo.getValorParametro("casas_decimal", parametros);
                valor = valor.equals("") ? "0" : valor;
                String faixa_min = CampoInfo.getValorParametro("faixa_min", parametros);
                faixa_min = faixa_min.equals("") ? "0" : faixa_min; 
                String faixa_max = CampoInfo.getValorParametro("faixa_max", parametros);
                faixa_max = faixa_max.equals("") ? "0" : faixa_max;
                String valor_padrao = CampoInfo.getValorParametro("valor_padrao", parametros);
                valor_padrao = valor_padrao.equals("") ? "0" : valor_padrao;
                String faixa_valores = CampoInfo.getValorParametro("faixa_valores", parametros);
                String valor_padrao_ativo = CampoInfo.getValorParametro("valor_padrao_ativo", parametros);
                String exibir_lq = CampoInfo.getValorParametro("exibir_lq", parametros);
                String lq = CampoInfo.getValorParametro("lq", parametros);
                
                // atualiza informações
                txtNumericoCasasDecimais.setValue(Integer.valueOf(valor));
                // Range and default values are written as stored text. setText fires no key
                // release, so these assignments do not write back into parametros.
                txtNumericoFaixaValoresMin.setText(faixa_min);
                txtNumericoFaixaValoresMax.setText(faixa_max);
                txtNumericoValorPadrao.setText(valor_padrao);
                // Flags are stored as text. Only "true", in any letter case, checks the box; an
                // empty or other value leaves it unchecked.
                ckNumericoFaixaValores.setSelected(faixa_valores.equalsIgnoreCase("true"));
                ckNumericoValorPadrao.setSelected(valor_padrao_ativo.equalsIgnoreCase("true"));
                // exibir_lq must equal one of the combo's items, "L.Q." or "Valor". A value
                // outside that list, including an empty one, leaves the current selection
                // unchanged.
                cbNumeroExibirLQ.setSelectedItem(exibir_lq);
                txtNumeroValorLQ.setText(lq);
  
            }
            else if (campo.getTipo().equals("Calculo"))
            {
                // A calculation uses the same keys as the numeric tab plus tipo, which holds the
                // result type shown in cbCalculoTipo.
                valor = CampoInfo.getValorParametro("tipo", parametros);
                String casas_decimais = CampoInfo.getValorParametro("casas_decimal", parametros);
                casas_decimais = casas_decimais.equals("") ? "0" : casas_decimais;
                String faixa_valores = CampoInfo.getValorParametro("faixa_valores", parametros);
                String faixa_min = CampoInfo.getValorParametro("faixa_min", parametros);
                faixa_min = faixa_min.equals("") ? "0" : faixa_min;
                String faixa_max = CampoInfo.getValorParametro("faixa_max", parametros);
                faixa_max = faixa_max.equals("") ? "0" : faixa_max;
                String exibir_lq = CampoInfo.getValorParametro("exibir_lq", parametros);
                String lq = CampoInfo.getValorParametro("lq", parametros);

                // atualiza informações
                cbCalculoTipo.setSelectedItem(valor);
                // The "0" default above keeps Integer.valueOf from receiving an empty string when
                // no decimals are stored.
                txtCalculoCasasDecimais.setValue(Integer.valueOf(casas_decimais));
                ckCalculoFaixaValores.setSelected(faixa_valores.equalsIgnoreCase("true"));
                txtCalculoFaixaValoresMin.setText(faixa_min);
                txtCalculoFaixaValoresMax.setText(faixa_max);
                cbCalculoExibirLQ.setSelectedItem(exibir_lq);
                txtCalculoValorLQ.setText(lq);
                
                // atualiza cálculos
                pnFormula.removeAll();
                // Receives the method and analysis parameter lists given to the constructor as the
                // terms the formula may use.
                subCalculo = new SubCalculo(campo, metodoParametrosCalculos, analiseParametrosCalulos);
                pnFormula.add(subCalculo);
                // The force-calculation flag is read from campo itself rather than from
                // parametros, and the save handler writes it back onto campo.
                ckCalculoForcaCalculo.setSelected(campo.isForcarcalculo());
                
            }
            else if (campo.getTipo().equals("Texto"))
            {
                valor = CampoInfo.getValorParametro("tipo", parametros);
                // The text type must be "Simples" or "Área de texto" to change the selection.
                cbTextoTipo.setSelectedItem(valor);
            }
            else if (campo.getTipo().equals("Selecao_Unica"))
            {
                // Options are stored as one string separated by semicolons and shown one per line;
                // for example, "Sim;Não;Talvez" appears as three lines.
                valor = CampoInfo.getValorParametro("opcoes", parametros);
                String x = new String(valor.replace(";", "\n"));
                txtSelecaoUnica.setText(x);
            }
            else if (campo.getTipo().equals("Sim_Nao"))
            {
            }
            else if (campo.getTipo().equals("Curva_Calibracao"))
            {
                // casas decimais
                valor = CampoInfo.getValorParametro("casas_decimal", parametros);
                // Calibration curves reuse the casas_decimal and tipo keys, with the same "0"
                // default for decimals.
                valor = valor.equals("") ? "0" : valor;
                txtCurvaCasasDecimais.setValue(Integer.valueOf(valor));
                // tipo
                valor = CampoInfo.getValorParametro("tipo", parametros);
                // tipo must match "Direto" or "Transmitância" to change the curve selection.
                cbCurvaTipo.setSelectedItem(valor);
            
            }
            else if (campo.getTipo().equals("Data"))
            {
                // The date variant is stored under tipo and matched against "Simples" or "Data
                // Hora".
                valor = CampoInfo.getValorParametro("tipo", parametros);
                cbDataTipo.setSelectedItem(valor);
            }
            
            else if (campo.getTipo().equals("Constante"))
            {
                // Constants store only their decimal count in parametros; their unit lives on
                // campo.
                valor = CampoInfo.getValorParametro("casas_decimal", parametros);
                valor = valor.equals("") ? "0" : valor;
                txtConstanteCasasDecimais.setValue(Integer.valueOf(valor));
            }
            else if (campo.getTipo().equals("Sequência"))
            {
                
            }
            else if (campo.getTipo().equals("QRCode"))
            {

            }
            else if (campo.getTipo().equals("Produto"))
            {
                // estoque de produtos
                if (campo.getEstoque() != null)
                {
                    // A stock id is looked up only when it is non-null. A lookup that returns null
                    // and an absent id both leave the stock name blank.
                    Estoque est = Estoque.carregaEstoque(campo.getEstoque(), dao);
                    txtProdutoEstoque.setText(est!=null ? est.getNome() : "");
                }
                else
                    txtProdutoEstoque.setText("");
                
                
                // produtos
                produtos = Arrays.asList(dao.listObject(Produto[].class,"produto?order=descricao"));
                // Every product is listed, and a product is marked selected when any stored link
                // for this campo carries its id. For example, products 3, 7 and 9 with links to 7
                // and 9 mark the last two. The inner break stops at the first matching link.
                List<Campoconfiguracao_produto> cps = Campoconfiguracao_produto.getCampos_produtos(campo, dao);
                for (Produto produto : produtos)
                {
                    for (Campoconfiguracao_produto cp : cps)
                    {
                        if (produto.getId() == cp.getProduto_id())
                        {
                            produto.setSelecionado(true);
                            break;
                        }
                    }
                }
                
                // Automatic column creation is turned off before setModel. Otherwise JTable would
                // replace the custom single-column model with default columns when the new model
                // is installed.
                tblProdutos.setAutoCreateColumnsFromModel(false);
                // Rows use the application's double row height so each row has room for the
                // product icon and text.
                tblProdutos.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
                tblProdutos.setColumnModel(new ProdutosColumnModel());
                // A new model is created on every load. It reads the produtos field directly, so
                // it shows the list assigned just above.
                tblProdutos.setModel(new ProdutoTableModel());
                tblProdutos.repaint();
            }
            else if (campo.getTipo().equals("Equipamento"))
            {
                // equipamentos
                equipamentos = Arrays.asList(dao.listObject(Equipamento[].class,"equipamento?order=nome"));
                // Same marking rule as for products: an equipment row is selected when a stored
                // link for this campo has its id.
                List<Campoconfiguracao_equipamento> cps = Campoconfiguracao_equipamento.getCampos_equipamentos(campo, dao);
                for (Equipamento equipamento : equipamentos)
                {
                    for (Campoconfiguracao_equipamento cp : cps)
                    {
                        if (equipamento.getId() == cp.getEquipamento_id())
                        {
                            equipamento.setSelecionado(true);
                            break;
                        }
                    }
                }
                
                // Column creation is turned off first for the same reason as the product table, so
                // the single custom column survives setModel.
                tblEquipamentos.setAutoCreateColumnsFromModel(false);
                tblEquipamentos.setRowHeight(ParametrosCeres2.getDoubleRowHeight());
                tblEquipamentos.setColumnModel(new EquipamentoColumnModel());
                tblEquipamentos.setModel(new EquipamentoTableModel());
                tblEquipamentos.repaint();
            }
            
            // Reached only when every step above succeeded; from here on, unit combo changes are
            // copied into campo.
            ativo = true;
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!",JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            setCursor(null);
        }
        
    }

    /**
     * Builds the full widget tree. The header grid of pnMetodoParametro holds name, type picker,
     * consider-as-result, order, the type tabs and the save button in rows 0 to 5, and one panel
     * per field type is added to tabTipo. The listeners registered here only forward to the
     * handler methods further down.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnMetodoParametro = new JPanel();
        jLabel2 = new JLabel();
        txtNome = new JFormattedTextField();
        tabTipo = new JTabbedPane();
        pnNumerico = new JPanel();
        jLabel3 = new JLabel();
        cbNumericoUnidade = new JComboBox<>();
        jLabel1 = new JLabel();
        jLabel8 = new JLabel();
        txtNumericoCasasDecimais = new JSpinner();
        jPanel1 = new JPanel();
        ckNumericoValorPadrao = new JCheckBox();
        jLabel9 = new JLabel();
        txtNumericoValorPadrao = new JFormattedTextField();
        jPanel3 = new JPanel();
        ckNumericoFaixaValores = new JCheckBox();
        jLabel13 = new JLabel();
        jLabel14 = new JLabel();
        jLabel15 = new JLabel();
        txtNumericoFaixaValoresMax = new JFormattedTextField();
        txtNumericoFaixaValoresMin = new JFormattedTextField();
        jLabel25 = new JLabel();
        jLabel30 = new JLabel();
        pnLq = new JPanel();
        jLabel35 = new JLabel();
        txtNumeroValorLQ = new JFormattedTextField();
        cbNumeroExibirLQ = new JComboBox<>();
        jLabel36 = new JLabel();
        lbLq = new JLabel();
        pnTexto = new JPanel();
        jLabel10 = new JLabel();
        cbTextoTipo = new JComboBox<>();
        jLabel11 = new JLabel();
        pnSelecaoUnica = new JPanel();
        jScrollPane1 = new JScrollPane();
        txtSelecaoUnica = new JTextArea();
        pnSimNao = new JPanel();
        pnData = new JPanel();
        jLabel20 = new JLabel();
        cbDataTipo = new JComboBox<>();
        jLabel21 = new JLabel();
        pnCurvaCalibracao = new JPanel();
        jLabel12 = new JLabel();
        txtCurvaCasasDecimais = new JSpinner();
        jLabel16 = new JLabel();
        cbCurvaTipo = new JComboBox<>();
        jLabel17 = new JLabel();
        pnConstante = new JPanel();
        jLabel6 = new JLabel();
        cbConstanteUnidade = new JComboBox<>();
        jLabel31 = new JLabel();
        jLabel32 = new JLabel();
        txtConstanteCasasDecimais = new JSpinner();
        pnSequencia = new JPanel();
        jLabel33 = new JLabel();
        jLabel34 = new JLabel();
        pnQRCode = new JPanel();
        jLabel37 = new JLabel();
        jLabel38 = new JLabel();
        tabCalculo = new JTabbedPane();
        pnCalculo = new JPanel();
        jLabel4 = new JLabel();
        cbCalculoUnidade = new JComboBox<>();
        jLabel5 = new JLabel();
        jPanel4 = new JPanel();
        jLabel18 = new JLabel();
        txtCalculoValorLQ = new JFormattedTextField();
        cbCalculoExibirLQ = new JComboBox<>();
        jLabel19 = new JLabel();
        jLabel22 = new JLabel();
        jLabel23 = new JLabel();
        jLabel24 = new JLabel();
        txtCalculoCasasDecimais = new JSpinner();
        jPanel5 = new JPanel();
        ckCalculoFaixaValores = new JCheckBox();
        jLabel26 = new JLabel();
        jLabel27 = new JLabel();
        jLabel28 = new JLabel();
        txtCalculoFaixaValoresMax = new JFormattedTextField();
        txtCalculoFaixaValoresMin = new JFormattedTextField();
        jLabel29 = new JLabel();
        cbCalculoTipo = new JComboBox<>();
        pnFormulaPai = new JPanel();
        pnFormula = new JPanel();
        pnForca = new JPanel();
        jLabel7 = new JLabel();
        ckCalculoForcaCalculo = new JCheckBox();
        pnProdutos = new JPanel();
        jScrollPane3 = new JScrollPane();
        tblProdutos = new JTable();
        jLabel39 = new JLabel();
        txtProdutoEstoque = new JFormattedTextField();
        btProdutoEstoque = new JButton();
        pnEquipamentos = new JPanel();
        jScrollPane4 = new JScrollPane();
        tblEquipamentos = new JTable();
        btSalvarMetodoParametro = new JButton();
        lbCampoTipo = new JLabel();
        cbTipoCampo = new JComboBox<>();
        lbConsiderar_resultado = new JLabel();
        ckConsiderar_resultado = new JCheckBox();
        lbOrdem = new JLabel();
        txtOrdem = new JSpinner();

        // The whole form sits in the centre of this panel's BorderLayout, so it stretches with the
        // panel.
        setLayout(new BorderLayout());

        pnMetodoParametro.setLayout(new GridBagLayout());

        jLabel2.setText("Nome:");
        // Row 0 of the header grid, where the name field takes all spare width through weightx 1.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodoParametro.add(jLabel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodoParametro.add(txtNome, gridBagConstraints);

        tabTipo.setBorder(BorderFactory.createTitledBorder(""));
        tabTipo.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                tabTipoStateChanged(evt);
            }
        });

        // Numeric tab grid: unit in row 0, decimals in row 1, range in row 2, default value in row
        // 3, L.Q. in row 4, and an empty filler label in row 6.
        pnNumerico.setLayout(new GridBagLayout());

        jLabel3.setText("Unidade:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnNumerico.add(jLabel3, gridBagConstraints);

        cbNumericoUnidade.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbNumericoUnidadeActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnNumerico.add(cbNumericoUnidade, gridBagConstraints);

        // jLabel1 has no text. With weights of 1 in both directions it absorbs the spare space, so
        // the rows above stay packed at the top left. The other tabs use the same filler pattern.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnNumerico.add(jLabel1, gridBagConstraints);

        jLabel8.setText("Casas decimais:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnNumerico.add(jLabel8, gridBagConstraints);

        // The decimals spinner writes casas_decimal on every change, including changes made by
        // code while loading.
        txtNumericoCasasDecimais.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                txtNumericoCasasDecimaisStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnNumerico.add(txtNumericoCasasDecimais, gridBagConstraints);

        // jPanel1 groups the default-value check box, its label and its text field into the single
        // cell at row 3, column 1.
        jPanel1.setLayout(new GridBagLayout());

        ckNumericoValorPadrao.setText("Utilizar");
        ckNumericoValorPadrao.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                ckNumericoValorPadraoStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 0, 0, 4);
        jPanel1.add(ckNumericoValorPadrao, gridBagConstraints);

        jLabel9.setText("Valor:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 4, 0, 2);
        jPanel1.add(jLabel9, gridBagConstraints);

        txtNumericoValorPadrao.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtNumericoValorPadraoKeyReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(txtNumericoValorPadrao, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnNumerico.add(jPanel1, gridBagConstraints);

        // jPanel3 lays the range out as check box, Minimo label, minimum field at column 2, Máximo
        // label at column 3 and maximum field at column 4.
        jPanel3.setLayout(new GridBagLayout());

        ckNumericoFaixaValores.setText("Utilizar");
        ckNumericoFaixaValores.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                ckNumericoFaixaValoresStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 0, 0, 4);
        jPanel3.add(ckNumericoFaixaValores, gridBagConstraints);

        jLabel13.setText("Minimo:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 4, 0, 2);
        jPanel3.add(jLabel13, gridBagConstraints);

        jLabel14.setText("Máximo:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 4, 0, 2);
        jPanel3.add(jLabel14, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel3.add(jLabel15, gridBagConstraints);

        txtNumericoFaixaValoresMax.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtNumericoFaixaValoresMaxKeyReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(txtNumericoFaixaValoresMax, gridBagConstraints);

        txtNumericoFaixaValoresMin.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtNumericoFaixaValoresMinKeyReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(txtNumericoFaixaValoresMin, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnNumerico.add(jPanel3, gridBagConstraints);

        jLabel25.setText("Faixa de valores:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnNumerico.add(jLabel25, gridBagConstraints);

        jLabel30.setText("Valor padrão:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnNumerico.add(jLabel30, gridBagConstraints);

        // pnLq holds the Exibir label, the display combo at column 1, the Valor label and the L.Q.
        // value field at column 3. Labels without a gridx are placed right after the component
        // added before them.
        pnLq.setLayout(new GridBagLayout());

        jLabel35.setText("Exibir:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        pnLq.add(jLabel35, gridBagConstraints);

        txtNumeroValorLQ.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtNumeroValorLQKeyReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnLq.add(txtNumeroValorLQ, gridBagConstraints);

        // These two items are the only values exibir_lq can take from the numeric tab.
        cbNumeroExibirLQ.setModel(new DefaultComboBoxModel<>(new String[] { "L.Q.", "Valor" }));
        cbNumeroExibirLQ.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbNumeroExibirLQActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnLq.add(cbNumeroExibirLQ, gridBagConstraints);

        jLabel36.setText("Valor:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 4, 2, 0);
        pnLq.add(jLabel36, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnNumerico.add(pnLq, gridBagConstraints);

        // lbLq and pnLq are shown or hidden together according to the consider-as-result check
        // box.
        lbLq.setText("Limite Quantificação (L.Q.):");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnNumerico.add(lbLq, gridBagConstraints);

        // Every panel is added as a tab here, but iniciaInterface removes them all and re-adds
        // only the one that matches the field type.
        tabTipo.addTab("Numérico", pnNumerico);

        pnTexto.setLayout(new GridBagLayout());

        jLabel10.setText("Tipo:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnTexto.add(jLabel10, gridBagConstraints);

        // The two items are the only text types this tab can store under tipo.
        cbTextoTipo.setModel(new DefaultComboBoxModel<>(new String[] { "Simples", "Área de texto" }));
        cbTextoTipo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbTextoTipoActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnTexto.add(cbTextoTipo, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnTexto.add(jLabel11, gridBagConstraints);

        tabTipo.addTab("Texto", pnTexto);

        pnSelecaoUnica.setLayout(new BorderLayout());

        // The titled border labels the options area; each line of the text area becomes one
        // option.
        jScrollPane1.setBorder(BorderFactory.createTitledBorder("Opções:"));

        txtSelecaoUnica.setColumns(20);
        txtSelecaoUnica.setRows(5);
        txtSelecaoUnica.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtSelecaoUnicaKeyReleased(evt);
            }
        });
        jScrollPane1.setViewportView(txtSelecaoUnica);

        pnSelecaoUnica.add(jScrollPane1, BorderLayout.CENTER);

        tabTipo.addTab("Seleção Unica", pnSelecaoUnica);

        // pnSimNao has no widgets, so a yes/no field has no settings to edit.
        tabTipo.addTab("Sim / Não", pnSimNao);

        pnData.setLayout(new GridBagLayout());

        jLabel20.setText("Tipo:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnData.add(jLabel20, gridBagConstraints);

        // Date fields choose between a plain date and date with time, stored under tipo.
        cbDataTipo.setModel(new DefaultComboBoxModel<>(new String[] { "Simples", "Data Hora" }));
        cbDataTipo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbDataTipoActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnData.add(cbDataTipo, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnData.add(jLabel21, gridBagConstraints);

        tabTipo.addTab("Data", pnData);

        pnCurvaCalibracao.setLayout(new GridBagLayout());

        jLabel12.setText("Casas decimais:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnCurvaCalibracao.add(jLabel12, gridBagConstraints);

        txtCurvaCasasDecimais.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                txtCurvaCasasDecimaisStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnCurvaCalibracao.add(txtCurvaCasasDecimais, gridBagConstraints);

        jLabel16.setText("Tipo:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnCurvaCalibracao.add(jLabel16, gridBagConstraints);

        // The two calibration curve modes stored under tipo.
        cbCurvaTipo.setModel(new DefaultComboBoxModel<>(new String[] { "Direto", "Transmitância" }));
        cbCurvaTipo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbCurvaTipoActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnCurvaCalibracao.add(cbCurvaTipo, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnCurvaCalibracao.add(jLabel17, gridBagConstraints);

        tabTipo.addTab("Curva Calibração", pnCurvaCalibracao);

        // Constant tab grid: unit in row 0, decimals in row 1, filler in row 6.
        pnConstante.setLayout(new GridBagLayout());

        jLabel6.setText("Unidade:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnConstante.add(jLabel6, gridBagConstraints);

        cbConstanteUnidade.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbConstanteUnidadeActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnConstante.add(cbConstanteUnidade, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnConstante.add(jLabel31, gridBagConstraints);

        jLabel32.setText("Casas decimais:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnConstante.add(jLabel32, gridBagConstraints);

        txtConstanteCasasDecimais.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                txtConstanteCasasDecimaisStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnConstante.add(txtConstanteCasasDecimais, gridBagConstraints);

        tabTipo.addTab("Constante", pnConstante);

        // The Sequence and QRCode tabs show only an explanatory label and register no settings.
        pnSequencia.setLayout(new GridBagLayout());

        jLabel33.setText("Cria uma numeração sequencial que reseta anualmente (ex 1/20XX, 2/2XX ...)");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnSequencia.add(jLabel33, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnSequencia.add(jLabel34, gridBagConstraints);

        tabTipo.addTab("Sequência", pnSequencia);

        pnQRCode.setLayout(new GridBagLayout());

        jLabel37.setText("Cria um campo para entrada de um link que pode ser utilizado como um QRCode nos laudos.");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnQRCode.add(jLabel37, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnQRCode.add(jLabel38, gridBagConstraints);

        tabTipo.addTab("QRCode", pnQRCode);

        // Calculation parameters tab grid: unit in row 0, result type in row 1, decimals in row 2,
        // range in row 3, L.Q. in row 4 and filler in row 6. It uses the same key names as the
        // numeric tab.
        pnCalculo.setLayout(new GridBagLayout());

        jLabel4.setText("Unidade:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnCalculo.add(jLabel4, gridBagConstraints);

        cbCalculoUnidade.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbCalculoUnidadeActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnCalculo.add(cbCalculoUnidade, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnCalculo.add(jLabel5, gridBagConstraints);

        jPanel4.setLayout(new GridBagLayout());

        jLabel18.setText("Exibir:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        jPanel4.add(jLabel18, gridBagConstraints);

        txtCalculoValorLQ.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtCalculoValorLQKeyReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(txtCalculoValorLQ, gridBagConstraints);

        // Same two choices as the numeric tab's display combo, written under the same exibir_lq
        // key.
        cbCalculoExibirLQ.setModel(new DefaultComboBoxModel<>(new String[] { "L.Q.", "Valor" }));
        cbCalculoExibirLQ.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbCalculoExibirLQActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(cbCalculoExibirLQ, gridBagConstraints);

        jLabel19.setText("Valor:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 4, 2, 0);
        jPanel4.add(jLabel19, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnCalculo.add(jPanel4, gridBagConstraints);

        jLabel22.setText("Limite Quantificação (L.Q.):");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnCalculo.add(jLabel22, gridBagConstraints);

        jLabel23.setText("Faixa de valores:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnCalculo.add(jLabel23, gridBagConstraints);

        jLabel24.setText("Casas decimais:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnCalculo.add(jLabel24, gridBagConstraints);

        txtCalculoCasasDecimais.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                txtCalculoCasasDecimaisStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnCalculo.add(txtCalculoCasasDecimais, gridBagConstraints);

        jPanel5.setLayout(new GridBagLayout());

        ckCalculoFaixaValores.setText("Utilizar");
        ckCalculoFaixaValores.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                ckCalculoFaixaValoresStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 0, 0, 4);
        jPanel5.add(ckCalculoFaixaValores, gridBagConstraints);

        jLabel26.setText("Minimo:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 4, 0, 2);
        jPanel5.add(jLabel26, gridBagConstraints);

        jLabel27.setText("Máximo:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 4, 0, 2);
        jPanel5.add(jLabel27, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel5.add(jLabel28, gridBagConstraints);

        txtCalculoFaixaValoresMax.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtCalculoFaixaValoresMaxKeyReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel5.add(txtCalculoFaixaValoresMax, gridBagConstraints);

        txtCalculoFaixaValoresMin.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtCalculoFaixaValoresMinKeyReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel5.add(txtCalculoFaixaValoresMin, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnCalculo.add(jPanel5, gridBagConstraints);

        jLabel29.setText("Tipo:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnCalculo.add(jLabel29, gridBagConstraints);

        // Selecting "Numérico" or "Texto" writes the choice under the tipo key.
        cbCalculoTipo.setModel(new DefaultComboBoxModel<>(new String[] { "Numérico", "Texto" }));
        cbCalculoTipo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbCalculoTipoActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnCalculo.add(cbCalculoTipo, gridBagConstraints);

        // The order of addTab defines the indices used by iniciaInterface: Parâmetros is 0 and
        // Fórmula is 1.
        tabCalculo.addTab("Parâmetros", pnCalculo);

        pnFormulaPai.setLayout(new GridBagLayout());

        // The BorderLayout lets the single SubCalculo added later fill pnFormula.
        pnFormula.setLayout(new BorderLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // pnFormula takes all the space of the Fórmula tab, and the force-calculation row sits
        // below it.
        pnFormulaPai.add(pnFormula, gridBagConstraints);

        pnForca.setLayout(new GridBagLayout());

        jLabel7.setText("Força cálculo:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnForca.add(jLabel7, gridBagConstraints);

        // The check box text explains the flag: the calculation runs even when not every term is
        // present. The save handler copies it onto campo.
        ckCalculoForcaCalculo.setText("(força o calculo mesmo que nem todos os termos estejam presentes)");
        ckCalculoForcaCalculo.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                ckCalculoForcaCalculoStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnForca.add(ckCalculoForcaCalculo, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        pnFormulaPai.add(pnForca, gridBagConstraints);

        tabCalculo.addTab("Fórmula", pnFormulaPai);

        // Added with the title "Cálculos"; iniciaInterface re-adds the same component as
        // "Cálculo".
        tabTipo.addTab("Cálculos", tabCalculo);

        pnProdutos.setLayout(new GridBagLayout());

        jScrollPane3.setBorder(BorderFactory.createTitledBorder("Produtos"));
        // A fixed preferred size gives the product list a predictable starting height inside the
        // grid.
        jScrollPane3.setPreferredSize(new Dimension(100, 427));

        tblProdutos.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Mouse clicks, not cell editing, change which products are linked.
        tblProdutos.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblProdutosMouseClicked(evt);
            }
        });
        jScrollPane3.setViewportView(tblProdutos);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnProdutos.add(jScrollPane3, gridBagConstraints);

        jLabel39.setText("Estoque");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        pnProdutos.add(jLabel39, gridBagConstraints);

        // The stock field is read-only; the stock is chosen only through the "..." button next to
        // it.
        txtProdutoEstoque.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnProdutos.add(txtProdutoEstoque, gridBagConstraints);

        btProdutoEstoque.setText("...");
        btProdutoEstoque.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btProdutoEstoqueActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnProdutos.add(btProdutoEstoque, gridBagConstraints);

        tabTipo.addTab("Produtos", pnProdutos);

        pnEquipamentos.setLayout(new GridBagLayout());

        jScrollPane4.setBorder(BorderFactory.createTitledBorder("Equipamentos"));
        jScrollPane4.setPreferredSize(new Dimension(100, 427));

        tblEquipamentos.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        tblEquipamentos.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblEquipamentosMouseClicked(evt);
            }
        });
        jScrollPane4.setViewportView(tblEquipamentos);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnEquipamentos.add(jScrollPane4, gridBagConstraints);

        tabTipo.addTab("Equipamentos", pnEquipamentos);

        // tabTipo is the only header row with vertical weight, so it takes all the extra height.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodoParametro.add(tabTipo, gridBagConstraints);

        btSalvarMetodoParametro.setText("Salvar");
        btSalvarMetodoParametro.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSalvarMetodoParametroActionPerformed(evt);
            }
        });
        // The save button sits in row 5, aligned to the line end, below the tabs.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodoParametro.add(btSalvarMetodoParametro, gridBagConstraints);

        lbCampoTipo.setText("Tipo do campo:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodoParametro.add(lbCampoTipo, gridBagConstraints);

        cbTipoCampo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbTipoCampoActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodoParametro.add(cbTipoCampo, gridBagConstraints);

        // The consider-as-result label and check box occupy row 2 and start visible here;
        // iniciaInterface hides or shows them.
        lbConsiderar_resultado.setText("Considerar como resultado:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodoParametro.add(lbConsiderar_resultado, gridBagConstraints);

        ckConsiderar_resultado.setText("(campo será considerado resultado/cálculo)");
        ckConsiderar_resultado.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                ckConsiderar_resultadoStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodoParametro.add(ckConsiderar_resultado, gridBagConstraints);

        lbOrdem.setText("Ordem:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodoParametro.add(lbOrdem, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        // The order spinner sits in row 3, beside its label.
        pnMetodoParametro.add(txtOrdem, gridBagConstraints);

        add(pnMetodoParametro, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Persists in this order: campo, then the owner row, then the settings list, then product or
     * equipment links. campo is written first because a new owner stores campo's id. Any exception
     * stops the remaining steps and shows its message in an error dialog.
     */
    private void btSalvarMetodoParametroActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btSalvarMetodoParametroActionPerformed
        
        try
        {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            
             
            // Analysis-form constructors set frm_analise; otherwise the solution form supplies the
            // tree.
            JTree tree = frm_analise!=null ? frm_analise.getTree() : frm_solucao.getTree();
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            
            
            // campo
            if (novo)
            {
                // The type is fixed at this point. After this save, novo turns false and the type
                // picker is no longer consulted.
                String tipo  = (String) cbTipoCampo.getSelectedItem();
                campo.setTipo(tipo);
                
                // The new id comes from dao.getSeq() before the insert, so the owner can reference
                // it right after.
                campo.setId(dao.getSeq());
            
                dao.includeObject(campo, "campoconfiguracao");
            }
            else
            {
                // Pending formula edits in SubCalculo are applied to campo before campo is
                // written.
                if (subCalculo != null)
                    subCalculo.updateFormula();
                // These two flags are read from the check boxes only on the update path. The unit
                // and stock set by their handlers are already on campo.
                campo.setConsiderar_resultado(ckConsiderar_resultado.isSelected());
                campo.setForcarcalculo(ckCalculoForcaCalculo.isSelected());
                dao.updateObject(campo,"campoconfiguracao?id=eq." + campo.getId());
            }
                

            
            // nó
            if (metodoParametro != null)
            {
                // First save of a method parameter: it gets its own sequence id and links to the
                // campo just inserted. novo is cleared before atualizaCampoConfiguracaoParametros
                // so that the new campo's settings load and ativo turns on. The form is then
                // refreshed and the new node selected.
                if (novo)
                {
                    metodoParametro.setId(dao.getSeq());
                    metodoParametro.setNome(txtNome.getText().trim());
                    metodoParametro.setCampoconfiguracao(campo.getId());
                    metodoParametro.setView_campoconfiguracao_tipo(campo.getTipo());
                    // The spinner value is cast to Integer, so the spinner model must hold
                    // integers.
                    metodoParametro.setOrdem((Integer) txtOrdem.getValue());
                    dao.includeObject(metodoParametro,"metodoparametro");
                    novo = false;
                    atualizaCampoConfiguracaoParametros();
                    frm_analise.atualizarInterface();

                    TreeUtils.selectNodeByUserObject(tree, metodoParametro);
                    frm_analise.visualiza();
                    
                }
                    
                else
                {
                    metodoParametro.setNome(txtNome.getText().trim());
                    metodoParametro.setOrdem((Integer) txtOrdem.getValue());
                    dao.updateObject(metodoParametro,"metodoparametro?id=eq." + metodoParametro.getId());
                    // For an existing node only name and order change, and nodeChanged repaints
                    // the matching tree node.
                    model.nodeChanged(TreeUtils.findUserObject(tree, metodoParametro));
                }
            }
            else if (analiseParametro != null)
            {
                // Same insert sequence as for methods, but the order goes to ordemcalculo and the
                // row goes to the analiseparametro table.
                if (novo)
                {
                    analiseParametro.setId(dao.getSeq());
                    analiseParametro.setNome(txtNome.getText().trim());
                    analiseParametro.setCampoconfiguracao(campo.getId());
                    analiseParametro.setView_campoconfiguracao_tipo(campo.getTipo());
                    analiseParametro.setOrdemcalculo((Integer) txtOrdem.getValue());
                    dao.includeObject(analiseParametro,"analiseparametro");
                    novo = false;
                    atualizaCampoConfiguracaoParametros();
                    frm_analise.atualizarInterface();

                    TreeUtils.selectNodeByUserObject(tree, analiseParametro);
                    frm_analise.visualiza();
                }
                else
                {
                    analiseParametro.setNome(txtNome.getText().trim());
                    analiseParametro.setOrdemcalculo((Integer) txtOrdem.getValue());
                    dao.updateObject(analiseParametro,"analiseparametro?id=eq." + analiseParametro.getId());
                    model.nodeChanged(TreeUtils.findUserObject(tree, analiseParametro));
                }
            }
            else if (solucaoTipoParametro != null)
            {
                // Solution-type insert: the new node is selected in frm_solucao's tree, and that
                // form is refreshed.
                if (novo)
                {
                    solucaoTipoParametro.setId(dao.getSeq());
                    solucaoTipoParametro.setNome(txtNome.getText().trim());
                    solucaoTipoParametro.setOrdemcalculo((Integer) txtOrdem.getValue());
                    solucaoTipoParametro.setCampoconfiguracao(campo.getId());
                    solucaoTipoParametro.setView_campoconfiguracao_tipo(campo.getTipo());
                    dao.includeObject(solucaoTipoParametro,"solucaotipoparametro");
                    novo = false;
                    atualizaCampoConfiguracaoParametros();
                    frm_solucao.atualizarInterface();

                    TreeUtils.selectNodeByUserObject(tree, solucaoTipoParametro);
                    frm_solucao.visualiza();
                }
                else
                {
                    // Updating a solution-type parameter writes only name and calculation order,
                    // then repaints its tree node.
                    solucaoTipoParametro.setNome(txtNome.getText().trim());
                    solucaoTipoParametro.setOrdemcalculo((Integer) txtOrdem.getValue());
                    dao.updateObject(solucaoTipoParametro,"solucaotipoparametro?id=eq." + solucaoTipoParametro.getId());
                    model.nodeChanged(TreeUtils.findUserObject(tree, solucaoTipoParametro));
                }
            }

            
            // Runs for both new and existing fields after the owner is saved. For a new field,
            // parametros was just reloaded for the new campo.
            CampoInfo.salvarParametros(campo, parametros, dao);
            
            // Only checked items are sent. The database function receives the complete chosen list
            // together with campo's id; for example, 3 marked out of 10 products sends 3.
            if (campo.getTipo().equals("Produto"))
            {
                List<Produto> prs = new ArrayList<>();
                for (Produto pr : produtos)
                {
                    if (pr.isSelecionado())
                        prs.add(pr);
                }
                dao.func_atualizar_campo_configuracao_produtos(prs, campo.getId());
            }
            else if (campo.getTipo().equals("Equipamento"))
            {
                // Equipment links follow the same rule: only rows toggled to selected are passed
                // with campo's id.
                List<Equipamento> eqs = new ArrayList<>();
                for (Equipamento eq : equipamentos)
                {
                    if (eq.isSelecionado())
                        eqs.add(eq);
                }
                dao.func_atualizar_campo_configuracao_equipamentos(eqs, campo.getId());
            }
            
            
            
            // The success dialog appears only after every write above has returned without an
            // exception.
            JOptionPane.showMessageDialog(null, "Informações alteradas com sucesso!", "OK!",JOptionPane.INFORMATION_MESSAGE);
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!",JOptionPane.ERROR_MESSAGE);
        }
        finally {
            setCursor(null);
        }
    }//GEN-LAST:event_btSalvarMetodoParametroActionPerformed

    /**
     * Copies the chosen unit's sigla into campo and into the owner's view field, but only once
     * loading has finished (ativo). campo itself reaches the database on Salvar.
     */
    private void cbNumericoUnidadeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbNumericoUnidadeActionPerformed
        if (ativo)
        {
            Unidade unidade = (Unidade) this.cbNumericoUnidade.getSelectedItem();
            campo.setUnidade(unidade.getSigla());
            if (metodoParametro != null)
                metodoParametro.setView_campoconfiguracao_unidade(unidade.getSigla());
            else if (analiseParametro != null)
                analiseParametro.setView_campoconfiguracao_unidade(unidade.getSigla());
            else if (solucaoTipoParametro != null)
                solucaoTipoParametro.setView_campoconfiguracao_unidade(unidade.getSigla());
        }
    }//GEN-LAST:event_cbNumericoUnidadeActionPerformed

    /**
     * Same ativo gate as the numeric unit handler, reading the calculation tab's combo; campo
     * always receives the sigla.
     */
    private void cbCalculoUnidadeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbCalculoUnidadeActionPerformed
        if (ativo)
        {
            Unidade unidade = (Unidade) this.cbCalculoUnidade.getSelectedItem();
            campo.setUnidade(unidade.getSigla());
            if (metodoParametro != null)
                metodoParametro.setView_campoconfiguracao_unidade(unidade.getDescricao());
            else if (analiseParametro != null)
                analiseParametro.setView_campoconfiguracao_unidade(unidade.getDescricao());
            else if (solucaoTipoParametro != null)
                solucaoTipoParametro.setView_campoconfiguracao_unidade(unidade.getSigla());
        }
    }//GEN-LAST:event_cbCalculoUnidadeActionPerformed

    private void tabTipoStateChanged(ChangeEvent evt) {//GEN-FIRST:event_tabTipoStateChanged
         
    }//GEN-LAST:event_tabTipoStateChanged

    /**
     * Commas become dots before storing, so "1,5" is saved as "1.5"; the value is stored on every
     * key release.
     */
    private void txtNumericoFaixaValoresMinKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtNumericoFaixaValoresMinKeyReleased
        try
        {
            CampoInfo.setValorParametro("faixa_min", txtNumericoFaixaValoresMin.getText().replace(",",".").trim(),parametros);
        }
        catch (Exception e)
        {
        }
//GEN-LAST:event_txtNumericoFaixaValoresMinKeyReleased
    }

    /**
     * Maximum of the numeric range, converted the same way as the minimum.
     */
    private void txtNumericoFaixaValoresMaxKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtNumericoFaixaValoresMaxKeyReleased
        try
        {
            CampoInfo.setValorParametro("faixa_max", txtNumericoFaixaValoresMax.getText().replace(",",".").trim(),parametros);
        }
        catch (Exception e)
        {
        }
//GEN-LAST:event_txtNumericoFaixaValoresMaxKeyReleased
    }

    /**
     * Writes the chosen text type under tipo whenever the combo fires, including when loading
     * selects a value.
     */
    private void cbTextoTipoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbTextoTipoActionPerformed
        try
        {
            CampoInfo.setValorParametro("tipo", String.valueOf(cbTextoTipo.getSelectedItem()),parametros);
        }
        catch (Exception e)
        {
        }
//GEN-LAST:event_cbTextoTipoActionPerformed
    }

    /**
     * Trims the text and joins its lines with semicolons, the reverse of the load step; for
     * example, "A\nB\n" becomes "A;B".
     */
    private void txtSelecaoUnicaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtSelecaoUnicaKeyReleased
        try
        {
            String x = new String(this.txtSelecaoUnica.getText().trim().replace("\n", ";" ));
            CampoInfo.setValorParametro("opcoes", x,parametros);
        }
        catch (Exception e)
        {
        }
//GEN-LAST:event_txtSelecaoUnicaKeyReleased
    }

    /**
     * Stores the curve mode as the combo item's string under tipo.
     */
    private void cbCurvaTipoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbCurvaTipoActionPerformed
        try
        {
            CampoInfo.setValorParametro("tipo", String.valueOf(cbCurvaTipo.getSelectedItem()),parametros);
        }
        catch (Exception e)
        {
        }
//GEN-LAST:event_cbCurvaTipoActionPerformed
    }

    /**
     * The spinner value is stored as its string, so 3 becomes "3". The numeric, curve, calculation
     * and constant spinners all write the same casas_decimal key, and only the spinner on the
     * visible tab can be changed by the user.
     */
    private void txtNumericoCasasDecimaisStateChanged(ChangeEvent evt) {//GEN-FIRST:event_txtNumericoCasasDecimaisStateChanged
        try
        {
            CampoInfo.setValorParametro("casas_decimal", String.valueOf(txtNumericoCasasDecimais.getValue()),parametros);
        }
        catch (Exception e)
        {
        }
//GEN-LAST:event_txtNumericoCasasDecimaisStateChanged
    }

    /**
     * Curve decimals share the casas_decimal key with the other numeric types.
     */
    private void txtCurvaCasasDecimaisStateChanged(ChangeEvent evt) {//GEN-FIRST:event_txtCurvaCasasDecimaisStateChanged
        try
        {
            CampoInfo.setValorParametro("casas_decimal", String.valueOf(txtCurvaCasasDecimais.getValue()),parametros);
        }
        catch (Exception e)
        {
        }
//GEN-LAST:event_txtCurvaCasasDecimaisStateChanged
    }

    /**
     * Calculation decimals, stored under casas_decimal like the numeric tab's.
     */
    private void txtCalculoCasasDecimaisStateChanged(ChangeEvent evt) {//GEN-FIRST:event_txtCalculoCasasDecimaisStateChanged
        try
        {
            CampoInfo.setValorParametro("casas_decimal", String.valueOf(txtCalculoCasasDecimais.getValue()),parametros);
        }
        catch (Exception e)
        {
        }

//GEN-LAST:event_txtCalculoCasasDecimaisStateChanged
    }

    /**
     * Calculation range maximum, with commas turned into dots before storing.
     */
    private void txtCalculoFaixaValoresMaxKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCalculoFaixaValoresMaxKeyReleased
        try
        {
            CampoInfo.setValorParametro("faixa_max", txtCalculoFaixaValoresMax.getText().replace(",",".").trim(),parametros);
        }
        catch (Exception e)
        {
        }
//GEN-LAST:event_txtCalculoFaixaValoresMaxKeyReleased
    }

    /**
     * Calculation range minimum, converted the same way as the maximum.
     */
    private void txtCalculoFaixaValoresMinKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCalculoFaixaValoresMinKeyReleased
        try
        {
            CampoInfo.setValorParametro("faixa_min", txtCalculoFaixaValoresMin.getText().replace(",",".").trim(),parametros);
        }
        catch (Exception e)
        {
        }
//GEN-LAST:event_txtCalculoFaixaValoresMinKeyReleased
    }

    /**
     * Stores "L.Q." or "Valor" under exibir_lq for calculation fields.
     */
    private void cbCalculoExibirLQActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbCalculoExibirLQActionPerformed
        try
        {
            CampoInfo.setValorParametro("exibir_lq", String.valueOf(cbCalculoExibirLQ.getSelectedItem()),parametros);
        }
        catch (Exception e)
        {
        }
//GEN-LAST:event_cbCalculoExibirLQActionPerformed
    }

    /**
     * Stores the L.Q. field's text under lq on every key release.
     */
    private void txtCalculoValorLQKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCalculoValorLQKeyReleased
        try
        {
            CampoInfo.setValorParametro("lq", txtCalculoValorLQ.getText(),parametros);
        }
        catch (Exception e)
        {
        }
//GEN-LAST:event_txtCalculoValorLQKeyReleased
    }

    /**
     * Result type of a calculation, stored under tipo as "Numérico" or "Texto".
     */
    private void cbCalculoTipoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbCalculoTipoActionPerformed
        
        try
        {
            CampoInfo.setValorParametro("tipo", String.valueOf(cbCalculoTipo.getSelectedItem()),parametros);
        }
        catch (Exception e)
        {
        }
//GEN-LAST:event_cbCalculoTipoActionPerformed
    }

    /**
     * The check box state is saved as "true" or "false", the form that equalsIgnoreCase reads back
     * on load.
     */
    private void ckNumericoFaixaValoresStateChanged(ChangeEvent evt) {//GEN-FIRST:event_ckNumericoFaixaValoresStateChanged
        try
        {
            CampoInfo.setValorParametro("faixa_valores", ckNumericoFaixaValores.isSelected()? "true" : "false",parametros);
        }
        catch (Exception e)
        {
        }
//GEN-LAST:event_ckNumericoFaixaValoresStateChanged
    }

    /**
     * Enables or disables the default value by writing "true" or "false" under valor_padrao_ativo.
     */
    private void ckNumericoValorPadraoStateChanged(ChangeEvent evt) {//GEN-FIRST:event_ckNumericoValorPadraoStateChanged
        try
        {
            CampoInfo.setValorParametro("valor_padrao_ativo", ckNumericoValorPadrao.isSelected()? "true" : "false",parametros);
        }
        catch (Exception e)
        {
        }
//GEN-LAST:event_ckNumericoValorPadraoStateChanged
    }

    /**
     * Range flag for calculation fields, under the same faixa_valores key as numeric fields.
     */
    private void ckCalculoFaixaValoresStateChanged(ChangeEvent evt) {//GEN-FIRST:event_ckCalculoFaixaValoresStateChanged
        try
        {
            CampoInfo.setValorParametro("faixa_valores", ckCalculoFaixaValores.isSelected()? "true" : "false",parametros);
        }
        catch (Exception e)
        {
        }
//GEN-LAST:event_ckCalculoFaixaValoresStateChanged
    }

    private void cbTipoCampoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbTipoCampoActionPerformed
        
    }//GEN-LAST:event_cbTipoCampoActionPerformed

    /**
     * Date mode, stored under tipo as the combo item's text.
     */
    private void cbDataTipoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbDataTipoActionPerformed
        try
        {
            CampoInfo.setValorParametro("tipo", String.valueOf(cbDataTipo.getSelectedItem()),parametros);
        }
        catch (Exception e)
        {
        }
//GEN-LAST:event_cbDataTipoActionPerformed
    }

    /**
     * Only toggles the L.Q. row of the numeric tab; the flag itself reaches campo when Salvar
     * updates it.
     */
    private void ckConsiderar_resultadoStateChanged(ChangeEvent evt) {//GEN-FIRST:event_ckConsiderar_resultadoStateChanged
        lbLq.setVisible(ckConsiderar_resultado.isSelected());
        pnLq.setVisible(ckConsiderar_resultado.isSelected());

//GEN-LAST:event_ckConsiderar_resultadoStateChanged
    }

    /**
     * The default value gets the same comma-to-dot conversion as the range fields.
     */
    private void txtNumericoValorPadraoKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtNumericoValorPadraoKeyReleased
        try
        {
            CampoInfo.setValorParametro("valor_padrao", txtNumericoValorPadrao.getText().replace(",",".").trim(),parametros);
        }
        catch (Exception e)
        {
        }
//GEN-LAST:event_txtNumericoValorPadraoKeyReleased
    }

    private void ckCalculoForcaCalculoStateChanged(ChangeEvent evt) {//GEN-FIRST:event_ckCalculoForcaCalculoStateChanged

    }//GEN-LAST:event_ckCalculoForcaCalculoStateChanged

    /**
     * Constant-tab unit handler, guarded by ativo like the other two; it writes the sigla to campo
     * and to the owner's view field.
     */
    private void cbConstanteUnidadeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbConstanteUnidadeActionPerformed
        if (ativo)
        {
            Unidade unidade = (Unidade) this.cbConstanteUnidade.getSelectedItem();
            campo.setUnidade(unidade.getSigla());
            if (metodoParametro != null)
                metodoParametro.setView_campoconfiguracao_unidade(unidade.getSigla());
            else if (analiseParametro != null)
                analiseParametro.setView_campoconfiguracao_unidade(unidade.getSigla());
            else if (solucaoTipoParametro != null)
                solucaoTipoParametro.setView_campoconfiguracao_unidade(unidade.getSigla());
        }
    }//GEN-LAST:event_cbConstanteUnidadeActionPerformed

    /**
     * Constant decimals, stored under the shared casas_decimal key.
     */
    private void txtConstanteCasasDecimaisStateChanged(ChangeEvent evt) {//GEN-FIRST:event_txtConstanteCasasDecimaisStateChanged
        try
        {
            CampoInfo.setValorParametro("casas_decimal", String.valueOf(txtConstanteCasasDecimais.getValue()),parametros);
        }
        catch (Exception e)
        {
        }

//GEN-LAST:event_txtConstanteCasasDecimaisStateChanged
    }

    /**
     * Numeric tab's L.Q. value, stored as typed under lq.
     */
    private void txtNumeroValorLQKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtNumeroValorLQKeyReleased
        try
        {
            CampoInfo.setValorParametro("lq", txtNumeroValorLQ.getText(),parametros);
        }
        catch (Exception e)
        {
        }

//GEN-LAST:event_txtNumeroValorLQKeyReleased
    }

    /**
     * Numeric tab's display choice for the L.Q., stored under exibir_lq.
     */
    private void cbNumeroExibirLQActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbNumeroExibirLQActionPerformed
        try
        {
            CampoInfo.setValorParametro("exibir_lq", String.valueOf(cbNumeroExibirLQ.getSelectedItem()),parametros);
        }
        catch (Exception e)
        {
        }
//GEN-LAST:event_cbNumeroExibirLQActionPerformed
    }

    /**
     * Opens the stock search. A null result leaves both the shown name and campo's stock
     * unchanged. The chosen id is kept on campo and saved with it on Salvar.
     */
    private void btProdutoEstoqueActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btProdutoEstoqueActionPerformed
        try
        {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            Estoque estoque = FrmPesquisar.getEstoque();
            if (estoque != null)
            {
                this.txtProdutoEstoque.setText(estoque.getNome());
                campo.setEstoque(estoque.getId());
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!",JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            setCursor(null);
        }
    }//GEN-LAST:event_btProdutoEstoqueActionPerformed

    /**
     * A click toggles the selected flag of the product in the selected row, and the repaint lets
     * the renderer switch icon and colour. Links change in the database only on Salvar.
     */
    private void tblProdutosMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tblProdutosMouseClicked
        ProdutoTableModel model = (ProdutoTableModel) this.tblProdutos.getModel();
        Produto produto = model.getValor(tblProdutos.getSelectedRow());
        if (produto == null)
            return;
        produto.setSelecionado(!produto.isSelecionado());
        this.tblProdutos.repaint();
    }//GEN-LAST:event_tblProdutosMouseClicked

    /**
     * Toggles the clicked equipment the same way; the change stays in memory until Salvar sends
     * the selected list.
     */
    private void tblEquipamentosMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tblEquipamentosMouseClicked
        EquipamentoTableModel model = (EquipamentoTableModel) this.tblEquipamentos.getModel();
        Equipamento equipamento = model.getValor(tblEquipamentos.getSelectedRow());
        if (equipamento == null)
            return;
        equipamento.setSelecionado(!equipamento.isSelecionado());
        this.tblEquipamentos.repaint();
    }//GEN-LAST:event_tblEquipamentosMouseClicked

    // <editor-fold defaultstate="collapsed" desc="classes internas">
    private class ProdutoTableModel extends AbstractTableModel
    {

        /**
         * Single-column model over the outer produtos field, so its rows always reflect whichever
         * list that field currently holds.
         */
        public ProdutoTableModel()
        {
        }

        /**
         * Column 0 returns the Produto itself, which the renderer turns into text; any other
         * column gives null.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            try
            {
                Produto produto = produtos.get(rowIndex);

                switch (columnIndex)
                {
                    case 0: 
                        return produto;
                    default:
                        break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!",JOptionPane.ERROR_MESSAGE);
            }
            return null;
        }

        @Override
        public int getRowCount()
        {
            // The row count follows the outer list's size at the moment it is asked.
            return produtos.size();
        }

        @Override
        public int getColumnCount()
        {
            return 1;
        }

        /**
         * Direct lookup shared by the renderer and the click handler.
         */
        public Produto getValor(int rowIndex)
        {
            return produtos.get(rowIndex);
        }
        
        /**
         * Cells are never edited; the mouse handler changes the selection flag instead.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return false;
        }
        
    }
    
    /**
     * Fixed one-column layout, needed because automatic column creation is turned off for the
     * product table.
     */
    private class ProdutosColumnModel extends DefaultTableColumnModel
    {

        public ProdutosColumnModel()
        {
            super();
                
            this.addColumn(criaColuna(0, "Produto", 100));
        }

        /**
         * Builds a column bound to model index columnIndex, with the given header and minimum
         * width in pixels, rendered by ProdutoCellRenderer. A null header renderer lets the table
         * header use its default.
         */
        private TableColumn criaColuna(int columnIndex, String titulo, int largura)
        {
            TableColumn col = new TableColumn(columnIndex);
            col.setHeaderRenderer(null);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);
            try
            {
                col.setCellRenderer(new ProdutoCellRenderer());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            return col;
        }
    }

    /**
     * Renders a product row by its selection flag rather than by the table's own selection.
     */
    private class ProdutoCellRenderer extends DefaultTableCellRenderer
    {

        public ProdutoCellRenderer()
        {
            
        }
    
        /**
         * Ignores the value argument and fetches the row's product from the model. A selected
         * product shows the normal icon in COR_ICONES; an unselected one shows the blocked icon in
         * light gray.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            ProdutoTableModel model = (ProdutoTableModel) table.getModel();
            Produto produto = model.getValor(row);

            setText(produto.toString());
            setIcon(produto.isSelecionado() ? MenuApp2.ICON_PRODUTO : MenuApp2.ICON_PRODUTO_BLOC);
            setForeground(produto.isSelecionado() ? MenuApp2.COR_ICONES : Color.LIGHT_GRAY );
            
            // The same label instance is returned for every cell and fully reconfigured each time,
            // as DefaultTableCellRenderer expects.
            return this;
        }
    }
        
        
    
    /**
     * Equipment counterpart of the product model, reading the outer equipamentos field live.
     */
    private class EquipamentoTableModel extends AbstractTableModel
    {

        public EquipamentoTableModel()
        {
        }

        /**
         * Column 0 returns the Equipamento object; other columns give null.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            try
            {
                Equipamento equipamento = equipamentos.get(rowIndex);

                switch (columnIndex)
                {
                    case 0: 
                        return equipamento;
                    default:
                        break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!",JOptionPane.ERROR_MESSAGE);
            }
            return null;
        }

        @Override
        public int getRowCount()
        {
            return equipamentos.size();
        }

        @Override
        public int getColumnCount()
        {
            return 1;
        }

        /**
         * Row lookup used by the equipment renderer and click handler.
         */
        public Equipamento getValor(int rowIndex)
        {
            return equipamentos.get(rowIndex);
        }
        
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return false;
        }
        
    }
    
    /**
     * One "Equipamento" column with a minimum width of 100, kept because automatic column creation
     * is off.
     */
    private class EquipamentoColumnModel extends DefaultTableColumnModel
    {

        public EquipamentoColumnModel()
        {
            super();
                
            this.addColumn(criaColuna(0, "Equipamento", 100));
        }

        /**
         * Same column factory as the product model, but with EquipamentoCellRenderer.
         */
        private TableColumn criaColuna(int columnIndex, String titulo, int largura)
        {
            TableColumn col = new TableColumn(columnIndex);
            col.setHeaderRenderer(null);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);
            try
            {
                col.setCellRenderer(new EquipamentoCellRenderer());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            return col;
        }
    }

    /**
     * Shows each equipment with the normal icon and COR_ICONES when selected, or the blocked icon
     * in light gray otherwise.
     */
    private class EquipamentoCellRenderer extends DefaultTableCellRenderer
    {

        public EquipamentoCellRenderer()
        {
            
        }
    
        /**
         * Reads the equipment for the row from the model, so the look follows the selection flag
         * toggled by clicks.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            EquipamentoTableModel model = (EquipamentoTableModel) table.getModel();
            Equipamento equipamento = model.getValor(row);

            setText(equipamento.toString());
            setIcon(equipamento.isSelecionado() ? MenuApp2.ICON_EQUIPAMENTO : MenuApp2.ICON_EQUIPAMENTO_BLOC);
            setForeground(equipamento.isSelecionado() ? MenuApp2.COR_ICONES : Color.LIGHT_GRAY );
            
            return this;
        }
    }
    // </editor-fold>
        

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btProdutoEstoque;
    private JButton btSalvarMetodoParametro;
    private JComboBox cbCalculoExibirLQ;
    private JComboBox cbCalculoTipo;
    private JComboBox cbCalculoUnidade;
    private JComboBox cbConstanteUnidade;
    private JComboBox cbCurvaTipo;
    private JComboBox cbDataTipo;
    private JComboBox cbNumericoUnidade;
    private JComboBox cbNumeroExibirLQ;
    private JComboBox cbTextoTipo;
    /**
     * Visible only for new fields; its selected type string becomes campo's type on the first
     * save.
     */
    private JComboBox cbTipoCampo;
    private JCheckBox ckCalculoFaixaValores;
    private JCheckBox ckCalculoForcaCalculo;
    /**
     * Its state is copied to campo only when an existing field is saved, and it also drives the
     * visibility of the L.Q. row.
     */
    private JCheckBox ckConsiderar_resultado;
    private JCheckBox ckNumericoFaixaValores;
    private JCheckBox ckNumericoValorPadrao;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel3;
    private JLabel jLabel30;
    private JLabel jLabel31;
    private JLabel jLabel32;
    private JLabel jLabel33;
    private JLabel jLabel34;
    private JLabel jLabel35;
    private JLabel jLabel36;
    private JLabel jLabel37;
    private JLabel jLabel38;
    private JLabel jLabel39;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JLabel lbCampoTipo;
    private JLabel lbConsiderar_resultado;
    private JLabel lbLq;
    private JLabel lbOrdem;
    private JPanel pnCalculo;
    private JPanel pnConstante;
    private JPanel pnCurvaCalibracao;
    private JPanel pnData;
    private JPanel pnEquipamentos;
    private JPanel pnForca;
    private JPanel pnFormula;
    private JPanel pnFormulaPai;
    private JPanel pnLq;
    private JPanel pnMetodoParametro;
    private JPanel pnNumerico;
    private JPanel pnProdutos;
    private JPanel pnQRCode;
    private JPanel pnSelecaoUnica;
    private JPanel pnSequencia;
    private JPanel pnSimNao;
    private JPanel pnTexto;
    private JTabbedPane tabCalculo;
    /**
     * Holds at most one tab at runtime, the one for campo's type, at index 0.
     */
    private JTabbedPane tabTipo;
    private JTable tblEquipamentos;
    private JTable tblProdutos;
    private JSpinner txtCalculoCasasDecimais;
    private JFormattedTextField txtCalculoFaixaValoresMax;
    private JFormattedTextField txtCalculoFaixaValoresMin;
    private JFormattedTextField txtCalculoValorLQ;
    private JSpinner txtConstanteCasasDecimais;
    private JSpinner txtCurvaCasasDecimais;
    /**
     * The name is trimmed before it is stored on the owner.
     */
    private JFormattedTextField txtNome;
    private JSpinner txtNumericoCasasDecimais;
    private JFormattedTextField txtNumericoFaixaValoresMax;
    private JFormattedTextField txtNumericoFaixaValoresMin;
    private JFormattedTextField txtNumericoValorPadrao;
    private JFormattedTextField txtNumeroValorLQ;
    /**
     * Shows the method order or the calculation order of the owner and is cast to Integer when
     * saving.
     */
    private JSpinner txtOrdem;
    private JFormattedTextField txtProdutoEstoque;
    private JTextArea txtSelecaoUnica;
    // End of variables declaration//GEN-END:variables

    
}
