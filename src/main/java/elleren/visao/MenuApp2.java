/*
 * Builds the application's main window, a JFrame with a menu bar, a central tab pane where each
 * menu action opens a form, a hidden message panel at the top and a status footer at the bottom.
 * The frame is a singleton created on demand by getInstance(), and it holds the session state:
 * user, client, DAO, permission list and serial ports. Once the class loads it also serves as a
 * catalogue of icons, each built one time. Callers must set the user, then the client (which loads
 * permissions and filters the menus), then call carrega(). The footer toggle opens serial ports
 * and forwards readings to whichever selected tab implements SerialListener.
 */
package elleren.visao;

import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.log.LogUtils;
import ceresonemodel.users.Cliente;
import ceresonemodel.users.Usuario;
import ceresonemodel.users.Usuariogrupo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

import elleren.ElleRen;
import elleren.ParametrosCeres2;
import elleren.administracao.FrmGrupoUsuarios;
import elleren.administracao.FrmUnidade;
import elleren.administracao.FrmUsuarioAlterarSenha;
import elleren.ceresfert.FrmConfigurarRecomendacoes;
import elleren.dashboard.FrmDashboard;
import elleren.importar_desktop.FrmImportarDesktop;
import elleren.integracoes.FrmImportarAmostras;
import elleren.serial.FrmConfiguraSerialVarias;
import elleren.serial.FrmTestarSerial;
import elleren.serial.Porta;
import elleren.serial.SerialListener;
import elleren.serial.equipamentos.Simulador_Leitura;
import elleren.utils.Ajuda;
import elleren.utils.LibreofficeUtil;
import elleren.utils.TempDir;
import elleren.visao.analise.FrmConfigurarAnalises;
import elleren.visao.analise.FrmConstantes;
import elleren.visao.analise.FrmConvenioPreco;
import elleren.visao.analise.FrmCurvaAnalitica;
import elleren.visao.bot.FrmConfigurarBot;
import elleren.visao.cadastro.FrmConvenio;
import elleren.visao.cadastro.FrmCultura;
import elleren.visao.cadastro.FrmEquipamento;
import elleren.visao.cadastro.FrmFuncionario;
import elleren.visao.cadastro.FrmPessoa;
import elleren.visao.cadastro.FrmProfundidade;
import elleren.visao.estoque.FrmEstoque;
import elleren.visao.estoque.FrmEstoqueGrupo;
import elleren.visao.estoque.FrmMovimento;
import elleren.visao.estoque.FrmProduto;
import elleren.visao.fatura.FrmBoletoConfig;
import elleren.visao.fatura.FrmCaixa;
import elleren.visao.fatura.FrmCategorias;
import elleren.visao.fatura.FrmFatura;
import elleren.visao.fatura.FrmFaturaCaixaTipo;
import elleren.visao.importacao.FrmConfigurarImportacao;
import elleren.visao.laudo.FrmGerarLaudos;
import elleren.visao.laudo.FrmLaudoModelo;
import elleren.visao.pedido.FrmHistoricoPedidos;
import elleren.visao.pedido.FrmOrcamento;
import elleren.visao.pedido.FrmPedido;
import elleren.visao.qualidade.FrmCartaControle;
import elleren.visao.rotina.FrmExportarResultados;
import elleren.visao.rotina.FrmRotina;
import elleren.visao.rotina.FrmSupervisao;
import elleren.visao.solucoes.FrmConfigurarSolucaoTipo;

public class MenuApp2 extends JFrame {

    /**
     * Version names in ascending order. getVersaoIndice maps a client's version to its position
     * plus one, so Essential is 1 and Plus is 4. carregarPermissoes hides any menu item whose
     * numeric action command is greater than that level.
     */
    private static final String[] VERSOES = {"Essential", "Basic", "Standard", "Plus"};
    /**
     * The single shared frame. getInstance() creates it on the first call and returns the stored
     * one afterward; the tab-change listener and getArquivo both reach the frame through it.
     */
    private static MenuApp2 menu;
    /**
     * Read from ElleRen one time, when the class loads; carrega puts it at the start of the window
     * title.
     */
    private static final String TITULO = ElleRen.getTITULO();
    /**
     * Address opened by the Acesso S.I.G. menu item. The host comes from the system property
     * ceres.servicos.ip when it is set, otherwise from the built-in default, followed by a fixed
     * port and the /sig path. The value is built one time when the class loads, so setting the
     * property later has no effect.
     */
    private static final String sigPath = "http://" + System.getProperty("ceres.servicos.ip", "203.0.113.10") + ":8151/sig";
    /**
     * Central tab pane that receives every form opened from a menu. The constructor puts it in the
     * middle of the content pane, between the message panel at the top and the footer at the
     * bottom.
     */
    private JTabbedPaneCloseButton tabApp = new JTabbedPaneCloseButton();

    public static final String BUCKET = "elleren";
    /**
     * Bucket name that getBucketLAB returns whenever the environment is not PROD, used instead of
     * the client's own bucket.
     */
    public static final String BUCKET_LAB_DEV = "laudosdev";
    /**
     * Color for most icons, chosen one time from ElleRen.AMBIENTE. Production gets one color and
     * every other environment another, so the two look different at a glance. The footer's
     * environment label uses the same color.
     */
    public static final Color COR_ICONES = ElleRen.AMBIENTE.equals("PROD") ? new Color(0, 102, 0) : new Color(210, 105, 30);
    /**
     * Default pixel size for the icons below. Each icon is built one time during class
     * initialization, so assigning a new value later changes only icons built after that, not the
     * ones already stored in these fields.
     */
    public static int TAMANHO_ICONES = 18;
    /**
     * Window icon, read from the classpath resource /figuras/icone.png and applied by the
     * constructor with setIconImage. If the resource is missing, getResource returns null and the
     * ImageIcon constructor throws, which stops initialization of the whole class.
     */
    public static Image ICON;

    static {
        ICON = new ImageIcon(MenuApp2.class.getResource("/figuras/icone.png")).getImage();
    }
    /**
     * Icon-font glyphs built in static blocks. The blocks run in declaration order when the class
     * first loads, after TAMANHO_ICONES and COR_ICONES have their values. Most variants reuse a
     * base glyph with another color: _BLOC and _BLOCK forms are light gray, except
     * ICON_CERTIFICADO_DIGITAL_BLOC, which is red, and ICON_APROVAR_BLOC, which uses a
     * warning-triangle glyph instead. _ERRO forms are red, and _NEW and _EDITADO forms are blue.
     */
    public static Icon ICON_OK;

    static {
        ICON_OK = IconFontSwing.buildIcon(FontAwesome.CHECK, TAMANHO_ICONES, Color.GREEN);
    }
    /**
     * Red ban glyph. getIconCampo also returns it for any field-type name it doesn't recognize.
     */
    public static Icon ICON_CANCEL;

    static {
        ICON_CANCEL = IconFontSwing.buildIcon(FontAwesome.BAN, TAMANHO_ICONES, Color.RED);
    }
    public static Icon ICON_SAIR;

    static {
        ICON_SAIR = IconFontSwing.buildIcon(FontAwesome.SIGN_OUT, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_CADASTRO;

    static {
        ICON_CADASTRO = IconFontSwing.buildIcon(FontAwesome.LEANPUB, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_PESQUISA;

    static {
        ICON_PESQUISA = IconFontSwing.buildIcon(FontAwesome.NEUTER, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_INCLUIR;

    static {
        ICON_INCLUIR = IconFontSwing.buildIcon(FontAwesome.PLUS_SQUARE, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_IMPRIMIR;

    static {
        ICON_IMPRIMIR = IconFontSwing.buildIcon(FontAwesome.PRINT, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_ARQUIVO_NOVO;

    static {
        ICON_ARQUIVO_NOVO = IconFontSwing.buildIcon(FontAwesome.FILE_O, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_SERIAL;

    static {
        ICON_SERIAL = IconFontSwing.buildIcon(FontAwesome.PLUG, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_CONFIGURACAO;

    static {
        ICON_CONFIGURACAO = IconFontSwing.buildIcon(FontAwesome.COGS, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_LOG;

    static {
        ICON_LOG = IconFontSwing.buildIcon(FontAwesome.FILE_TEXT, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_SALVAR;

    static {
        ICON_SALVAR = IconFontSwing.buildIcon(FontAwesome.FLOPPY_O, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_EXCLUIR;

    static {
        ICON_EXCLUIR = IconFontSwing.buildIcon(FontAwesome.TRASH_O, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_EXCLUIR_RED;

    static {
        ICON_EXCLUIR_RED = IconFontSwing.buildIcon(FontAwesome.TRASH_O, TAMANHO_ICONES, Color.RED);
    }
    public static Icon ICON_RESTAURAR;

    static {
        ICON_RESTAURAR = IconFontSwing.buildIcon(FontAwesome.SHARE_SQUARE_O, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_REPETIR;

    static {
        ICON_REPETIR = IconFontSwing.buildIcon(FontAwesome.REPEAT, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_EDITAR;

    static {
        ICON_EDITAR = IconFontSwing.buildIcon(FontAwesome.PENCIL_SQUARE_O, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_DUPLICAR;

    static {
        ICON_DUPLICAR = IconFontSwing.buildIcon(FontAwesome.FILES_O, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_CULTURA;

    static {
        ICON_CULTURA = IconFontSwing.buildIcon(FontAwesome.LEAF, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_PROFUNDIDADE;

    static {
        ICON_PROFUNDIDADE = IconFontSwing.buildIcon(FontAwesome.SORT_AMOUNT_ASC, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_ETIQUETA;

    static {
        ICON_ETIQUETA = IconFontSwing.buildIcon(FontAwesome.TAG, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_ETIQUETAS;

    static {
        ICON_ETIQUETAS = IconFontSwing.buildIcon(FontAwesome.TAGS, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_DINHEIRO;

    static {
        ICON_DINHEIRO = IconFontSwing.buildIcon(FontAwesome.MONEY, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_DINHEIRO_BLOC;

    static {
        ICON_DINHEIRO_BLOC = IconFontSwing.buildIcon(FontAwesome.MONEY, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }
    public static Icon ICON_GRUPO_PACOTE;

    static {
        ICON_GRUPO_PACOTE = IconFontSwing.buildIcon(FontAwesome.SHOPPING_BAG, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_GRUPO_PACOTE_BLOCK;

    static {
        ICON_GRUPO_PACOTE_BLOCK = IconFontSwing.buildIcon(FontAwesome.SHOPPING_BAG, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }
    public static Icon ICON_LAUDO;

    static {
        ICON_LAUDO = IconFontSwing.buildIcon(FontAwesome.LIST_ALT, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_LAUDO_BLOC;

    static {
        ICON_LAUDO_BLOC = IconFontSwing.buildIcon(FontAwesome.LIST_ALT, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }
    public static Icon ICON_LAUDO_CANCEL;

    static {
        ICON_LAUDO_CANCEL = IconFontSwing.buildIcon(FontAwesome.LIST_ALT, TAMANHO_ICONES, Color.RED);
    }
    public static Icon ICON_ROTINA;

    static {
        ICON_ROTINA = IconFontSwing.buildIcon(FontAwesome.CALENDAR_CHECK_O, TAMANHO_ICONES, COR_ICONES);
    }

    public static Icon ICON_SUPERVISAO;

    static {
        ICON_SUPERVISAO = IconFontSwing.buildIcon(FontAwesome.CHECK_SQUARE_O, TAMANHO_ICONES, COR_ICONES);
    }

    public static Icon ICON_PASTA;

    static {
        ICON_PASTA = IconFontSwing.buildIcon(FontAwesome.FOLDER_O, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_PASTA_BLOC;

    static {
        ICON_PASTA_BLOC = IconFontSwing.buildIcon(FontAwesome.FOLDER_O, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }
    public static Icon ICON_GERAR;

    static {
        ICON_GERAR = IconFontSwing.buildIcon(FontAwesome.COGS, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_COLAR;

    static {
        ICON_COLAR = IconFontSwing.buildIcon(FontAwesome.CLIPBOARD, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_API;

    static {
        ICON_API = IconFontSwing.buildIcon(FontAwesome.HANDSHAKE_O, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_COD_BARRA;

    static {
        ICON_COD_BARRA = IconFontSwing.buildIcon(FontAwesome.BARCODE, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_ATUALIZAR;

    static {
        ICON_ATUALIZAR = IconFontSwing.buildIcon(FontAwesome.REFRESH, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_CLOUD_DOWNLOAD;

    static {
        ICON_CLOUD_DOWNLOAD = IconFontSwing.buildIcon(FontAwesome.CLOUD_DOWNLOAD, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_CLOUD_UPLOAD;

    static {
        ICON_CLOUD_UPLOAD = IconFontSwing.buildIcon(FontAwesome.CLOUD_UPLOAD, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_PACOTE_PRECO;

    static {
        ICON_PACOTE_PRECO = IconFontSwing.buildIcon(FontAwesome.COG, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_GRUPO_PRECO;

    static {
        ICON_GRUPO_PRECO = IconFontSwing.buildIcon(FontAwesome.COGS, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_PACOTE_PRECO_BLOC;

    static {
        ICON_PACOTE_PRECO_BLOC = IconFontSwing.buildIcon(FontAwesome.COG, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }
    public static Icon ICON_GRUPO_PRECO_BLOC;

    static {
        ICON_GRUPO_PRECO_BLOC = IconFontSwing.buildIcon(FontAwesome.COGS, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }
    public static Icon ICON_PACOTE_PRECO_NEW;

    static {
        ICON_PACOTE_PRECO_NEW = IconFontSwing.buildIcon(FontAwesome.COG, TAMANHO_ICONES, Color.BLUE);
    }
    public static Icon ICON_GRUPO_PRECO_NEW;

    static {
        ICON_GRUPO_PRECO_NEW = IconFontSwing.buildIcon(FontAwesome.COGS, TAMANHO_ICONES, Color.BLUE);
    }
    /**
     * A few icons use a literal size instead of TAMANHO_ICONES: this one, ICON_VERIFICAR,
     * ICON_ORCAMENTO and ICON_MSG use 24 pixels, and ICON_SUBGRUPO uses 15. The Exportar
     * Resultados and Orçamentos menu items use two of these, so their glyphs are larger than their
     * neighbors'.
     */
    public static Icon ICON_DOWNLOAD;

    static {
        ICON_DOWNLOAD = IconFontSwing.buildIcon(FontAwesome.DOWNLOAD, 24, COR_ICONES);
    }
    public static Icon ICON_VERIFICAR;

    static {
        ICON_VERIFICAR = IconFontSwing.buildIcon(FontAwesome.LIGHTBULB_O, 24, COR_ICONES);
    }
    public static Icon ICON_DATABASE;

    static {
        ICON_DATABASE = IconFontSwing.buildIcon(FontAwesome.DATABASE, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_USER;

    static {
        ICON_USER = IconFontSwing.buildIcon(FontAwesome.USER, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_CLOUD;

    static {
        ICON_CLOUD = IconFontSwing.buildIcon(FontAwesome.CLOUD, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_CLOUD_BLOC;

    static {
        ICON_CLOUD_BLOC = IconFontSwing.buildIcon(FontAwesome.CLOUD, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }
    public static Icon ICON_CLOUD_USER;

    static {
        ICON_CLOUD_USER = IconFontSwing.buildIcon(FontAwesome.ADDRESS_BOOK, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_CLOUD_USER_BLOC;

    static {
        ICON_CLOUD_USER_BLOC = IconFontSwing.buildIcon(FontAwesome.ADDRESS_BOOK, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }
    public static Icon ICON_RECOMENDACAO;

    static {
        ICON_RECOMENDACAO = IconFontSwing.buildIcon(FontAwesome.SELLSY, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_RECOMENDACAO_FORMULA;

    static {
        ICON_RECOMENDACAO_FORMULA = IconFontSwing.buildIcon(FontAwesome.ASTERISK, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_DIREITA;

    static {
        ICON_DIREITA = IconFontSwing.buildIcon(FontAwesome.ARROW_RIGHT, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_ESQUERDA;

    static {
        ICON_ESQUERDA = IconFontSwing.buildIcon(FontAwesome.ARROW_LEFT, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_DIREITA_2;

    static {
        ICON_DIREITA_2 = IconFontSwing.buildIcon(FontAwesome.FORWARD, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_ESQUERDA_2;

    static {
        ICON_ESQUERDA_2 = IconFontSwing.buildIcon(FontAwesome.BACKWARD, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_BAIXO;

    static {
        ICON_BAIXO = IconFontSwing.buildIcon(FontAwesome.ARROW_DOWN, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_CIMA;

    static {
        ICON_CIMA = IconFontSwing.buildIcon(FontAwesome.ARROW_UP, TAMANHO_ICONES, COR_ICONES);
    }

    /**
     * Maps a field-type name to its icon by exact, case-sensitive comparison. For example,
     * "Numerico" gives ICON_CAMPO_NUMERICO, while "numerico" or any unlisted name falls through to
     * ICON_CANCEL. tipo must not be null, because tipo.equals throws NullPointerException on a
     * null receiver. The returned fields are declared further down, which works because the method
     * only reads them after class initialization has finished.
     */
    public static Icon getIconCampo(String tipo) {

        if (tipo.equals("Texto")) {
            return ICON_CAMPO_TEXTO;
        } else if (tipo.equals("Numerico")) {
            return ICON_CAMPO_NUMERICO;
        } else if (tipo.equals("Curva_Calibracao")) {
            return ICON_CAMPO_CURVA_CALIBRACAO;
        } else if (tipo.equals("Selecao_Unica")) {
            return ICON_CAMPO_SELECAO_UNICA;
        } else if (tipo.equals("Calculo")) {
            return ICON_CAMPO_CALCULO;
        } else if (tipo.equals("Data")) {
            return ICON_CAMPO_DATA;
        } else if (tipo.equals("Constante")) {
            return ICON_CAMPO_CONSTANTE;
        } else if (tipo.equals("Sequência")) {
            return ICON_CAMPO_SEQUENACIA;
        } else if (tipo.equals("QRCode")) {
            return ICON_CAMPO_QRCODE;
        } else if (tipo.equals("Produto")) {
            return ICON_PRODUTO;
        } else if (tipo.equals("Equipamento")) {
            return ICON_EQUIPAMENTO;
        }

        return ICON_CANCEL;
    }

    public static Icon ICON_CAMPO_TEXTO;

    static {
        ICON_CAMPO_TEXTO = IconFontSwing.buildIcon(FontAwesome.FONT, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_CAMPO_NUMERICO;

    static {
        ICON_CAMPO_NUMERICO = IconFontSwing.buildIcon(FontAwesome.CIRCLE_O, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_CAMPO_CALCULO;

    static {
        ICON_CAMPO_CALCULO = IconFontSwing.buildIcon(FontAwesome.CALCULATOR, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_CAMPO_SELECAO_UNICA;

    static {
        ICON_CAMPO_SELECAO_UNICA = IconFontSwing.buildIcon(FontAwesome.LIST_UL, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_CAMPO_CURVA_CALIBRACAO;

    static {
        ICON_CAMPO_CURVA_CALIBRACAO = IconFontSwing.buildIcon(FontAwesome.LINE_CHART, TAMANHO_ICONES, COR_ICONES);
    }
    /**
     * Same glyph and color as ICON_CAMPO_CONSTANTE below. This is the one the constructor puts on
     * the Constantes menu item; getIconCampo returns the other.
     */
    public static Icon ICON_CAMPO_COSTANTES;

    static {
        ICON_CAMPO_COSTANTES = IconFontSwing.buildIcon(FontAwesome.LONG_ARROW_RIGHT, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_CAMPO_DATA;

    static {
        ICON_CAMPO_DATA = IconFontSwing.buildIcon(FontAwesome.CALENDAR, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_CAMPO_CONSTANTE;

    static {
        ICON_CAMPO_CONSTANTE = IconFontSwing.buildIcon(FontAwesome.LONG_ARROW_RIGHT, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_CAMPO_SEQUENACIA;

    static {
        ICON_CAMPO_SEQUENACIA = IconFontSwing.buildIcon(FontAwesome.LIST_OL, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_CAMPO_QRCODE;

    static {
        ICON_CAMPO_QRCODE = IconFontSwing.buildIcon(FontAwesome.QRCODE, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_IMAGEM;

    static {
        ICON_IMAGEM = IconFontSwing.buildIcon(FontAwesome.PICTURE_O, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_TABELA;

    static {
        ICON_TABELA = IconFontSwing.buildIcon(FontAwesome.TABLE, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_LINHAS;

    static {
        ICON_LINHAS = IconFontSwing.buildIcon(FontAwesome.LIST, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_QRCODE;

    static {
        ICON_QRCODE = IconFontSwing.buildIcon(FontAwesome.QRCODE, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_FATURA;

    static {
        ICON_FATURA = IconFontSwing.buildIcon(FontAwesome.MONEY, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_FATURA_LOTE;

    static {
        ICON_FATURA_LOTE = IconFontSwing.buildIcon(FontAwesome.STACK_OVERFLOW, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_CAIXA;

    static {
        ICON_CAIXA = IconFontSwing.buildIcon(FontAwesome.UNIVERSITY, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_CAIXA_MOVIMENTO;

    static {
        ICON_CAIXA_MOVIMENTO = IconFontSwing.buildIcon(FontAwesome.EXCHANGE, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_CAIXA_TRANSFERENCIA;

    static {
        ICON_CAIXA_TRANSFERENCIA = IconFontSwing.buildIcon(FontAwesome.RETWEET, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_CAIXA_CATEGORIA;

    static {
        ICON_CAIXA_CATEGORIA = IconFontSwing.buildIcon(FontAwesome.LIST_UL, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_USUARIO;

    static {
        ICON_USUARIO = IconFontSwing.buildIcon(FontAwesome.USER, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_USUARIO_GRUPO;

    static {
        ICON_USUARIO_GRUPO = IconFontSwing.buildIcon(FontAwesome.USERS, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_USUARIO_ADMIN;

    static {
        ICON_USUARIO_ADMIN = IconFontSwing.buildIcon(FontAwesome.USER_CIRCLE, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_USUARIO_BLOC;

    static {
        ICON_USUARIO_BLOC = IconFontSwing.buildIcon(FontAwesome.USER, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }
    public static Icon ICON_USUARIO_GRUPO_BLOC;

    static {
        ICON_USUARIO_GRUPO_BLOC = IconFontSwing.buildIcon(FontAwesome.USERS, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }
    public static Icon ICON_USUARIO_ADMIN_BLOC;

    static {
        ICON_USUARIO_ADMIN_BLOC = IconFontSwing.buildIcon(FontAwesome.USER_CIRCLE, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }
    public static Icon ICON_FUNCIONARIO;

    static {
        ICON_FUNCIONARIO = IconFontSwing.buildIcon(FontAwesome.ID_CARD_O, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_ADMINISTRACAO;

    static {
        ICON_ADMINISTRACAO = IconFontSwing.buildIcon(FontAwesome.WRENCH, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_FERRAMENTAS;

    static {
        ICON_FERRAMENTAS = IconFontSwing.buildIcon(FontAwesome.COGS, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_FERRAMENTA;

    static {
        ICON_FERRAMENTA = IconFontSwing.buildIcon(FontAwesome.COG, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_FERRAMENTA_BLOC;

    static {
        ICON_FERRAMENTA_BLOC = IconFontSwing.buildIcon(FontAwesome.COG, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }
    public static Icon ICON_ABRIR;

    static {
        ICON_ABRIR = IconFontSwing.buildIcon(FontAwesome.UNLOCK, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_ESTOQUE;

    static {
        ICON_ESTOQUE = IconFontSwing.buildIcon(FontAwesome.CUBE, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_GRUPO;

    static {
        ICON_GRUPO = IconFontSwing.buildIcon(FontAwesome.CUBES, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_SUBGRUPO;

    static {
        ICON_SUBGRUPO = IconFontSwing.buildIcon(FontAwesome.CUBE, 15, COR_ICONES);
    }
    public static Icon ICON_PRODUTO;

    static {
        ICON_PRODUTO = IconFontSwing.buildIcon(FontAwesome.CUBE, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_PRODUTO_BLOC;

    static {
        ICON_PRODUTO_BLOC = IconFontSwing.buildIcon(FontAwesome.CUBE, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }
    public static Icon ICON_ITEM;

    static {
        ICON_ITEM = IconFontSwing.buildIcon(FontAwesome.CIRCLE, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_ITEM_BLOC;

    static {
        ICON_ITEM_BLOC = IconFontSwing.buildIcon(FontAwesome.CIRCLE, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }

    public static Icon ICON_MOVIMENTO;

    static {
        ICON_MOVIMENTO = IconFontSwing.buildIcon(FontAwesome.RETWEET, TAMANHO_ICONES, COR_ICONES);
    }

    public static Icon ICON_ANALISE;

    static {
        ICON_ANALISE = IconFontSwing.buildIcon(FontAwesome.FLASK, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_ANALISE_ERRO;

    static {
        ICON_ANALISE_ERRO = IconFontSwing.buildIcon(FontAwesome.FLASK, TAMANHO_ICONES, Color.RED);
    }
    public static Icon ICON_PEDIDO;

    static {
        ICON_PEDIDO = IconFontSwing.buildIcon(FontAwesome.CLIPBOARD, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_PEDIDO_PENDENTE;

    static {
        ICON_PEDIDO_PENDENTE = IconFontSwing.buildIcon(FontAwesome.CLIPBOARD, TAMANHO_ICONES, Color.BLACK);
    }
    public static Icon ICON_PEDIDO_BLOC;

    static {
        ICON_PEDIDO_BLOC = IconFontSwing.buildIcon(FontAwesome.CLIPBOARD, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }
    public static Icon ICON_PEDIDO_ERRO;

    static {
        ICON_PEDIDO_ERRO = IconFontSwing.buildIcon(FontAwesome.CLIPBOARD, TAMANHO_ICONES, Color.RED);
    }

    public static Icon ICON_PEDIDO_HISTORICO;

    static {
        ICON_PEDIDO_HISTORICO = IconFontSwing.buildIcon(FontAwesome.CALENDAR, TAMANHO_ICONES, COR_ICONES);
    }

    public static Icon ICON_PESSOA;

    static {
        ICON_PESSOA = IconFontSwing.buildIcon(FontAwesome.MALE, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_PESSOA_ERRO;

    static {
        ICON_PESSOA_ERRO = IconFontSwing.buildIcon(FontAwesome.MALE, TAMANHO_ICONES, Color.RED);
    }
    public static Icon ICON_FAZENDA;

    static {
        ICON_FAZENDA = IconFontSwing.buildIcon(FontAwesome.MAP_O, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_FAZENDA_ERRO;

    static {
        ICON_FAZENDA_ERRO = IconFontSwing.buildIcon(FontAwesome.MAP_O, TAMANHO_ICONES, Color.RED);
    }
    public static Icon ICON_TALHAO;

    static {
        ICON_TALHAO = IconFontSwing.buildIcon(FontAwesome.STOP, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_TALHAO_ERRO;

    static {
        ICON_TALHAO_ERRO = IconFontSwing.buildIcon(FontAwesome.STOP, TAMANHO_ICONES, Color.RED);
    }
    public static Icon ICON_EQUIPAMENTO;

    static {
        ICON_EQUIPAMENTO = IconFontSwing.buildIcon(FontAwesome.TACHOMETER, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_EQUIPAMENTO_BLOC;

    static {
        ICON_EQUIPAMENTO_BLOC = IconFontSwing.buildIcon(FontAwesome.TACHOMETER, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }
    public static Icon ICON_CONVENIO;

    static {
        ICON_CONVENIO = IconFontSwing.buildIcon(FontAwesome.MONEY, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_CONVENIO_ERRO;

    static {
        ICON_CONVENIO_ERRO = IconFontSwing.buildIcon(FontAwesome.MONEY, TAMANHO_ICONES, Color.RED);
    }
    public static Icon ICON_CONVENIO_BLOC;

    static {
        ICON_CONVENIO_BLOC = IconFontSwing.buildIcon(FontAwesome.MONEY, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }
    public static Icon ICON_AMOSTRA;

    static {
        ICON_AMOSTRA = IconFontSwing.buildIcon(FontAwesome.MAP_MARKER, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_AMOSTRA_ERRO;

    static {
        ICON_AMOSTRA_ERRO = IconFontSwing.buildIcon(FontAwesome.MAP_MARKER, TAMANHO_ICONES, Color.RED);
    }
    public static Icon ICON_AMOSTRA_BLOC;

    static {
        ICON_AMOSTRA_BLOC = IconFontSwing.buildIcon(FontAwesome.MAP_MARKER, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }
    public static Icon ICON_ORCAMENTO;

    static {
        ICON_ORCAMENTO = IconFontSwing.buildIcon(FontAwesome.WPFORMS, 24, COR_ICONES);
    }
    public static Icon ICON_DESLIGADO;

    static {
        ICON_DESLIGADO = IconFontSwing.buildIcon(FontAwesome.TOGGLE_OFF, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }
    public static Icon ICON_LIGADO;

    static {
        ICON_LIGADO = IconFontSwing.buildIcon(FontAwesome.TOGGLE_ON, TAMANHO_ICONES, Color.BLACK);
    }
    public static Icon ICON_DESLIGADO_EDITADO;

    static {
        ICON_DESLIGADO_EDITADO = IconFontSwing.buildIcon(FontAwesome.TOGGLE_OFF, TAMANHO_ICONES, Color.BLUE);
    }
    public static Icon ICON_LIGADO_EDITADO;

    static {
        ICON_LIGADO_EDITADO = IconFontSwing.buildIcon(FontAwesome.TOGGLE_ON, TAMANHO_ICONES, Color.BLUE);
    }
    public static Icon ICON_GRAFICO;

    static {
        ICON_GRAFICO = IconFontSwing.buildIcon(FontAwesome.BAR_CHART, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_NIVEIS;

    static {
        ICON_NIVEIS = IconFontSwing.buildIcon(FontAwesome.LINE_CHART, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_CONTROLE;

    static {
        ICON_CONTROLE = IconFontSwing.buildIcon(FontAwesome.EYEDROPPER, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_LARGURA;

    static {
        ICON_LARGURA = IconFontSwing.buildIcon(FontAwesome.ARROWS_H, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_SUPORTE;

    static {
        ICON_SUPORTE = IconFontSwing.buildIcon(FontAwesome.PHONE_SQUARE, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_WHATS;

    static {
        ICON_WHATS = IconFontSwing.buildIcon(FontAwesome.WHATSAPP, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_TICKET;

    static {
        ICON_TICKET = IconFontSwing.buildIcon(FontAwesome.TICKET, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_AJUDA;

    static {
        ICON_AJUDA = IconFontSwing.buildIcon(FontAwesome.QUESTION_CIRCLE, TAMANHO_ICONES, Color.BLUE);
    }
    public static Icon ICON_MSG;

    static {
        ICON_MSG = IconFontSwing.buildIcon(FontAwesome.COMMENT, 24, COR_ICONES);
    }
    public static Icon ICON_SIG_RELATORIO;

    static {
        ICON_SIG_RELATORIO = IconFontSwing.buildIcon(FontAwesome.STICKY_NOTE, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_SIG_RELATORIO_BLOC;

    static {
        ICON_SIG_RELATORIO_BLOC = IconFontSwing.buildIcon(FontAwesome.STICKY_NOTE, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }

    public static Icon ICON_KEY;

    static {
        ICON_KEY = IconFontSwing.buildIcon(FontAwesome.KEY, TAMANHO_ICONES, COR_ICONES);
    }

    public static Icon ICON_APROVAR;

    static {
        ICON_APROVAR = IconFontSwing.buildIcon(FontAwesome.CHECK_SQUARE_O, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_APROVAR_BLOC;

    static {
        ICON_APROVAR_BLOC = IconFontSwing.buildIcon(FontAwesome.EXCLAMATION_TRIANGLE, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }
    public static Icon ICON_CONFIGURAR_IMPORTACAO;

    static {
        ICON_CONFIGURAR_IMPORTACAO = IconFontSwing.buildIcon(FontAwesome.MAGIC, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_CONFIGURAR_IMPORTACAO_BLOC;

    static {
        ICON_CONFIGURAR_IMPORTACAO_BLOC = IconFontSwing.buildIcon(FontAwesome.MAGIC, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }

    public static Icon ICON_IMPORTAR;

    static {
        ICON_IMPORTAR = IconFontSwing.buildIcon(FontAwesome.UPLOAD, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_IMPORTAR_TAG;

    static {
        ICON_IMPORTAR_TAG = IconFontSwing.buildIcon(FontAwesome.TAG, TAMANHO_ICONES, COR_ICONES);
    }

    /**
     * File-state codes read by getIconExtenssao: 0 is normal, 1 is cancelled, 2 is deleted. They
     * are plain mutable statics, so the comparisons there see any reassignment.
     */
    public static int FILE_ESTADO_NORMAL = 0;
    public static int FILE_ESTADO_CANCELADO = 1;
    public static int FILE_ESTADO_EXCLUIDO = 2;

    public static Icon ICON_FILE;

    static {
        ICON_FILE = IconFontSwing.buildIcon(FontAwesome.FILE_O, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_FILE_EXCEL;

    static {
        ICON_FILE_EXCEL = IconFontSwing.buildIcon(FontAwesome.FILE_EXCEL_O, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_FILE_JASPER;

    static {
        ICON_FILE_JASPER = IconFontSwing.buildIcon(FontAwesome.FILE_TEXT, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_FILE_TXT;

    static {
        ICON_FILE_TXT = IconFontSwing.buildIcon(FontAwesome.FILE_TEXT_O, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_FILE_PDF;

    static {
        ICON_FILE_PDF = IconFontSwing.buildIcon(FontAwesome.FILE_PDF_O, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_FILE_CSV;

    static {
        ICON_FILE_CSV = IconFontSwing.buildIcon(FontAwesome.FILE_TEXT_O, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_FILE_DOCX;

    static {
        ICON_FILE_DOCX = IconFontSwing.buildIcon(FontAwesome.FILE_WORD_O, TAMANHO_ICONES, COR_ICONES);
    }

    public static Icon ICON_FILE_CANCELADO;

    static {
        ICON_FILE_CANCELADO = IconFontSwing.buildIcon(FontAwesome.FILE_O, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }
    public static Icon ICON_FILE_EXCEL_CANCELADO;

    static {
        ICON_FILE_EXCEL_CANCELADO = IconFontSwing.buildIcon(FontAwesome.FILE_EXCEL_O, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }
    public static Icon ICON_FILE_JASPER_CANCELADO;

    static {
        ICON_FILE_JASPER_CANCELADO = IconFontSwing.buildIcon(FontAwesome.FILE_TEXT, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }
    public static Icon ICON_FILE_TXT_CANCELADO;

    static {
        ICON_FILE_TXT_CANCELADO = IconFontSwing.buildIcon(FontAwesome.FILE_TEXT_O, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }
    public static Icon ICON_FILE_PDF_CANCELADO;

    static {
        ICON_FILE_PDF_CANCELADO = IconFontSwing.buildIcon(FontAwesome.FILE_PDF_O, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }
    public static Icon ICON_FILE_CSV_CANCELADO;

    static {
        ICON_FILE_CSV_CANCELADO = IconFontSwing.buildIcon(FontAwesome.FILE_TEXT_O, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }

    public static Icon ICON_FILE_EXCLUIDO;

    static {
        ICON_FILE_EXCLUIDO = IconFontSwing.buildIcon(FontAwesome.FILE_O, TAMANHO_ICONES, Color.RED);
    }
    public static Icon ICON_FILE_EXCEL_EXCLUIDO;

    static {
        ICON_FILE_EXCEL_EXCLUIDO = IconFontSwing.buildIcon(FontAwesome.FILE_EXCEL_O, TAMANHO_ICONES, Color.RED);
    }
    public static Icon ICON_FILE_JASPER_EXCLUIDO;

    static {
        ICON_FILE_JASPER_EXCLUIDO = IconFontSwing.buildIcon(FontAwesome.FILE_TEXT, TAMANHO_ICONES, Color.RED);
    }
    public static Icon ICON_FILE_TXT_EXCLUIDO;

    static {
        ICON_FILE_TXT_EXCLUIDO = IconFontSwing.buildIcon(FontAwesome.FILE_TEXT_O, TAMANHO_ICONES, Color.RED);
    }
    public static Icon ICON_FILE_PDF_EXCLUIDO;

    static {
        ICON_FILE_PDF_EXCLUIDO = IconFontSwing.buildIcon(FontAwesome.FILE_PDF_O, TAMANHO_ICONES, Color.RED);
    }
    public static Icon ICON_FILE_CSV_EXCLUIDO;

    static {
        ICON_FILE_CSV_EXCLUIDO = IconFontSwing.buildIcon(FontAwesome.FILE_TEXT_O, TAMANHO_ICONES, Color.RED);
    }

    /**
     * Shortcut for the normal-state icon of an extension; it passes FILE_ESTADO_NORMAL as the
     * state.
     */
    public static Icon getIconExtenssao(String extenssao) {
        return getIconExtenssao(extenssao, FILE_ESTADO_NORMAL);
    }

    /**
     * Picks a file icon in two steps. First, the earliest substring test that matches the
     * lower-cased extension picks the type. Then file_estado picks the color variant. Because the
     * tests use contains, "PDF", ".pdf" and "laudo.pdf" all give the PDF icon, and a string
     * containing both "pdf" and "csv" gets the PDF one because that test comes first. For the
     * state, only 0 gives the normal icon and only 1 the cancelled one; 2 or any other value gives
     * the red deleted icon. A null extension gets the generic file glyph.
     */
    public static Icon getIconExtenssao(String extenssao, int file_estado) {
        if (extenssao == null) {
            return (file_estado == FILE_ESTADO_NORMAL ? ICON_FILE : (file_estado == FILE_ESTADO_CANCELADO ? ICON_FILE_CANCELADO : ICON_FILE_EXCLUIDO));
        } else if (extenssao.toLowerCase().contains("pdf")) {
            return (file_estado == FILE_ESTADO_NORMAL ? ICON_FILE_PDF : (file_estado == FILE_ESTADO_CANCELADO ? ICON_FILE_PDF_CANCELADO : ICON_FILE_PDF_EXCLUIDO));
        } else if (extenssao.toLowerCase().contains("xls") || extenssao.toLowerCase().contains("xlsx")) {
            return (file_estado == FILE_ESTADO_NORMAL ? ICON_FILE_EXCEL : (file_estado == FILE_ESTADO_CANCELADO ? ICON_FILE_EXCEL_CANCELADO : ICON_FILE_EXCEL_EXCLUIDO));
        } else if (extenssao.toLowerCase().contains("csv")) {
            return (file_estado == FILE_ESTADO_NORMAL ? ICON_FILE_CSV : (file_estado == FILE_ESTADO_CANCELADO ? ICON_FILE_CSV_CANCELADO : ICON_FILE_CSV_EXCLUIDO));
        } else if (extenssao.toLowerCase().contains("jasper") || extenssao.toLowerCase().contains("jrxml")) {
            return (file_estado == FILE_ESTADO_NORMAL ? ICON_FILE_JASPER : (file_estado == FILE_ESTADO_CANCELADO ? ICON_FILE_JASPER_CANCELADO : ICON_FILE_JASPER_EXCLUIDO));
        } else {
            return (file_estado == FILE_ESTADO_NORMAL ? ICON_FILE : (file_estado == FILE_ESTADO_CANCELADO ? ICON_FILE_CANCELADO : ICON_FILE_EXCLUIDO));
        }
    }

    /**
     * Maps a report type to an icon: "JASPER" gives the PDF icon, "EXCEL" the spreadsheet icon,
     * and any other string the generic file icon. The comparison is exact and case-sensitive, and
     * a null tipo throws NullPointerException.
     */
    public static Icon getIconTipoLaudo(String tipo) {
        if (tipo.equals("JASPER")) {
            return ICON_FILE_PDF;
        } else if (tipo.equals("EXCEL")) {
            return ICON_FILE_EXCEL;
        } else {
            return ICON_FILE;
        }
    }

    /**
     * Returns null while no client is set. With a client, production uses the client's own bucket
     * from getBuckets3(), and every other environment uses BUCKET_LAB_DEV. For example, a test run
     * always gets "laudosdev", whatever the client.
     */
    public String getBucketLAB() {
        if (getCliente() != null) {
            if (ElleRen.AMBIENTE.equals("PROD")) {
                return getCliente().getBuckets3();
            }
            return BUCKET_LAB_DEV;
        }
        return null;
    }

    public static Icon ICON_CERTIFICADO_DIGITAL;

    static {
        ICON_CERTIFICADO_DIGITAL = IconFontSwing.buildIcon(FontAwesome.CERTIFICATE, TAMANHO_ICONES, COR_ICONES);
    }

    public static Icon ICON_CERTIFICADO_DIGITAL_BLOC;

    static {
        ICON_CERTIFICADO_DIGITAL_BLOC = IconFontSwing.buildIcon(FontAwesome.CERTIFICATE, TAMANHO_ICONES, Color.RED);
    }

    public static Icon ICON_PERCENTO;

    static {
        ICON_PERCENTO = IconFontSwing.buildIcon(FontAwesome.PERCENT, TAMANHO_ICONES, COR_ICONES);
    }

    public static Icon ICON_DASHBOARD;

    static {
        ICON_DASHBOARD = IconFontSwing.buildIcon(FontAwesome.DESKTOP, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_SOLUCAO;

    static {
        ICON_SOLUCAO = IconFontSwing.buildIcon(FontAwesome.FLASK, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_SOLUCAO_BLOCK;

    static {
        ICON_SOLUCAO_BLOCK = IconFontSwing.buildIcon(FontAwesome.FLASK, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }

    public static Icon ICON_BOT;

    static {
        ICON_BOT = IconFontSwing.buildIcon(FontAwesome.COMMENTS, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_BOT_BLOC;

    static {
        ICON_BOT_BLOC = IconFontSwing.buildIcon(FontAwesome.COMMENTS, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }
    public static Icon ICON_BOT_ERRO;

    static {
        ICON_BOT_ERRO = IconFontSwing.buildIcon(FontAwesome.COMMENTS, TAMANHO_ICONES, Color.RED);
    }
    public static Icon ICON_FONE;

    static {
        ICON_FONE = IconFontSwing.buildIcon(FontAwesome.PHONE_SQUARE, TAMANHO_ICONES, COR_ICONES);
    }
    public static Icon ICON_FONE_BLOC;

    static {
        ICON_FONE_BLOC = IconFontSwing.buildIcon(FontAwesome.PHONE_SQUARE, TAMANHO_ICONES, Color.LIGHT_GRAY);
    }
    public static Icon ICON_FONE_ERRO;

    static {
        ICON_FONE_ERRO = IconFontSwing.buildIcon(FontAwesome.PHONE_SQUARE, TAMANHO_ICONES, Color.RED);
    }

    public static Icon ICON_QUALIDADE;

    static {
        ICON_QUALIDADE = IconFontSwing.buildIcon(FontAwesome.TROPHY, TAMANHO_ICONES, COR_ICONES);
    }

    public static Icon ICON_CARTA_CONTROLE;

    static {
        ICON_CARTA_CONTROLE = IconFontSwing.buildIcon(FontAwesome.ENVELOPE, TAMANHO_ICONES, COR_ICONES);
    }

    /**
     * Logged-in user. Set it through setUsuario before calling setCliente, because
     * carregarPermissoes reads this user's groups and flags.
     */
    private Usuario usuario;
    private Cliente cliente;
    /**
     * Data access object taken from the client in setCliente. carregarPermissoes loads groups
     * through it, and carrega and formWindowClosing pass it to LogUtils. setDao_Lab can replace it
     * without changing the client.
     */
    private DAO_LAB dao_Lab;
    /**
     * Permission ids from all the user's groups, without duplicates, each in the form
     * "MenuText:ItemText". carregarPermissoes rebuilds the list on every call; it is null until
     * the first call.
     */
    private List<String> permissoes;
    /**
     * Codes for the serial reading mode held in tipoDeLeituraSerial. That field is static and
     * starts at 0, so LEITURA_POR_COLUNAS is the mode until setTipoDeLeituraSerial changes it, and
     * the choice is shared process-wide.
     */
    public static final int LEITURA_POR_COLUNAS = 0;
    public static final int LEITURA_POR_LINHAS = 1;
    public static final int LEITURA_POR_LINHAS_INVERTIDO = 2;
    private static int tipoDeLeituraSerial;
    /**
     * The serial toggle handler sets this back to -1 on every press, both on and off.
     */
    private int ultimaIndiceleituraContinua = -1;
    /**
     * Ports returned by FrmConfiguraSerialVarias when the toggle is switched on. Switching off
     * closes the ports in this list. getPortas exposes the same list.
     */
    private List<Porta> portas;
    /**
     * Set by the toggle handler when at least one configured port reports isContinua(), and
     * cleared when serial is switched off. Other code reads it through isContinuo().
     */
    private boolean continuo;

    /**
     * initComponents must run first, because every setIcon call below uses components it creates.
     * tabApp is added without a constraint, so BorderLayout puts it in the center; the message
     * panel already holds the top slot and the footer the bottom one. No user or client data is
     * loaded here; that happens later through the setters and carrega.
     */
    public MenuApp2() {
        this.setExtendedState(MAXIMIZED_BOTH);
        initComponents();
        // Ativar o icone    
        this.setIconImage(ICON);
        //Distribuir os icones nos menus
        this.getContentPane().add(tabApp);

        // The message area's icon and OK-button glyph are set here. The panel then starts hidden,
        // and btMsgActionPerformed clears its text and hides it again.
        lbMsg.setIcon(ICON_MSG);
        btMsg.setIcon(ICON_OK);
        pnMsg.setVisible(false);

        // Menu icons are assigned after construction, not inside initComponents. Several entries
        // share one icon; for example, ICON_CONFIGURACAO appears on many configuration items.
        menuADM_Administracao.setIcon(ICON_ADMINISTRACAO);
        menuADM_GrupoUsuarios.setIcon(ICON_USUARIO_GRUPO);
        menuADM_ConfiguracaoLaboratorio.setIcon(ICON_CONFIGURACAO);
        menuCadastro.setIcon(ICON_CADASTRO);
        menuCadastroPedido.setIcon(ICON_PEDIDO);
        menuHistoricoPedidos.setIcon(ICON_PEDIDO_HISTORICO);
        menuCadastroOrcamento.setIcon(ICON_ORCAMENTO);
        menuCadastroCultura.setIcon(ICON_CULTURA);
        menuCadastroProfundidade.setIcon(ICON_PROFUNDIDADE);
        menuCadastroPessoa.setIcon(ICON_PESSOA);
        menuCadastroConvenio.setIcon(ICON_DINHEIRO);
        menuEquipamento.setIcon(ICON_EQUIPAMENTO);
        menuAnaliseConfiguracoes.setIcon(ICON_CONFIGURACAO);
        menuAnalises.setIcon(ICON_ANALISE);
        menuCadastroRotina.setIcon(ICON_ROTINA);
        menuSupervisao.setIcon(ICON_SUPERVISAO);
        menuCurvaAnalitica.setIcon(ICON_CAMPO_CURVA_CALIBRACAO);
        menuConstantes.setIcon(ICON_CAMPO_COSTANTES);
        menuTestarSerial.setIcon(ICON_SERIAL);
        menuPrecosAnalises.setIcon(ICON_GRUPO_PACOTE);
        menuFatura.setIcon(ICON_FATURA);

        menuCadastroFatura.setIcon(ICON_FATURA);
        menuBoletosAPI.setIcon(ICON_API);
        menuCaixaTipo.setIcon(ICON_CAIXA);
        menuCaixaMovimento.setIcon(ICON_CAIXA_MOVIMENTO);
        menuCaixaCategoria.setIcon(ICON_CAIXA_CATEGORIA);
        menuFerramentas.setIcon(ICON_FERRAMENTAS);
        menuAcessoSIG.setIcon(ICON_FERRAMENTA);
        menuLaudosModelo.setIcon(ICON_LAUDO);
        menuEstoque.setIcon(ICON_ESTOQUE);
        menuEstoqueEstoque.setIcon(ICON_ESTOQUE);
        menuEstoqueGrupo.setIcon(ICON_GRUPO);
        menuEstoqueProduto.setIcon(ICON_PRODUTO);
        menuEstoqueMovimento.setIcon(ICON_MOVIMENTO);

        menuGerarLaudos.setIcon(ICON_GERAR);
        menuConfigurAranalise.setIcon(ICON_ANALISE);
        menuImportarAmostras.setIcon(ICON_API);
        menuSetTempDir.setIcon(ICON_PASTA);
        menuCadastroFuncionario.setIcon(ICON_FUNCIONARIO);
        menuExportarDados.setIcon(ICON_DOWNLOAD);
        menuSuporte.setIcon(ICON_SUPORTE);
        menuAbrirTicket.setIcon(ICON_TICKET);
        menuContatoSuporte.setIcon(ICON_WHATS);
        menuAjuda.setIcon(ICON_AJUDA);
        menuSetFonte.setIcon(ICON_CAMPO_TEXTO);
        menuCeres.setIcon(ICON_CONFIGURACAO);
        menuUnidade.setIcon(ICON_CONFIGURACAO);
        menuRecomendacoes.setIcon(ICON_RECOMENDACAO);
        menuImporDesktop.setIcon(ICON_CLOUD_UPLOAD);
        menuConfigurImportacao.setIcon(ICON_CONFIGURAR_IMPORTACAO);
        menuDashboard.setIcon(ICON_DASHBOARD);
        // Footer label icons. Their texts are filled in later: the database name by setCliente,
        // the user name by setUsuario, and the cloud label by carrega.
        lbDatabase.setIcon(ICON_DATABASE);
        lbUser.setIcon(ICON_USER);
        menuUserAlterarSenha.setIcon(ICON_KEY);
        menuUserAlterarSenha2.setIcon(ICON_KEY);

        menuLibreOffice.setIcon(ICON_FILE_DOCX);
        menuLibreOfficeSetHome.setIcon(ICON_CONFIGURACAO);
        menuLibreOfficeClearHome.setIcon(ICON_CONFIGURACAO);

        menuSolucao.setIcon(ICON_SOLUCAO);
        menuSolucaoTipo.setIcon(ICON_CONFIGURACAO);

        menuQualidade.setIcon(ICON_QUALIDADE);
        menuCartaControle.setIcon(ICON_CARTA_CONTROLE);

        menuBot.setIcon(ICON_BOT);
        menuBotConfig.setIcon(ICON_CONFIGURACAO);

        // Uses the same PROD test as COR_ICONES, so the label text and its color always agree
        // about the environment.
        lbAmbiente.setText(ElleRen.AMBIENTE.equals("PROD") ? "Ambiente: PRODUÇÃO" : "Ambiente: TESTES / DESENVOLVIMENTO");
        lbAmbiente.setForeground(MenuApp2.COR_ICONES);

        // evento da lista de tabs
        tabApp.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // The selected index is -1 when the last tab closes, and getSelectedComponent
                // returns null in that case. This check keeps the class-name printout and the cast
                // below from running without a tab.
                if (tabApp.getSelectedIndex() >= 0) {
                    System.out.println("Tab: " + tabApp.getSelectedIndex() + " - " + tabApp.getSelectedComponent().getClass().getName());

                    Component c = tabApp.getSelectedComponent();

                    // A selected tab that implements SerialListener becomes the receiver of serial
                    // readings. Selecting a tab that doesn't implement it leaves the previous
                    // receiver in place, and nothing here clears it when that tab is closed.
                    if (SerialListener.class.isInstance(c)) {
                        // Stores the receiver on the instance returned by getInstance(). When the
                        // frame was created through getInstance(), that is this same object.
                        MenuApp2.getInstance().setSerialListener((SerialListener) c);
                    }

                }
            }
        });

        // The serial toggle can be used only if ElleRen.SERIAL_ON was true when the frame was
        // built; nothing shown here re-enables it later.
        btSerialLeitura.setEnabled(ElleRen.SERIAL_ON);

    }

    /**
     * Same PROD test as COR_ICONES and getBucketLAB.
     */
    public boolean isProducao() {
        return ElleRen.AMBIENTE.equals("PROD");
    }

    //Singleton
    public static MenuApp2 getInstance() {
        if (menu == null) {
            menu = new MenuApp2();
        }

        return menu;
    }

    //Carregar DADOS
    public void carrega() {

        // Requires both cliente and usuario to be set already; if either is null, this line throws
        // NullPointerException. The title joins TITULO, the client's version ("?" when it has
        // none), the client label and the user name, for example TITULO + " Basic - LabA : user".
        this.setTitle(TITULO + " " + (cliente.getCeres2_versao() != null ? cliente.getCeres2_versao() : "?") + " - " + cliente.getLabel() + " : "
                + usuario.getNome());
        this.setExtendedState(MAXIMIZED_BOTH);

        // The cloud label shows the DataCeres id only when isDataCeres_on() is true. The check has
        // to come first, because getDataCeres_id dereferences a field that may be null.
        lbDataceres.setIcon(isDataCeres_on() ? ICON_CLOUD : ICON_CLOUD_BLOC);
        lbDataceres.setText(isDataCeres_on() ? getDataCeres_id() : "-");

        // realiza LOG de login
        LogUtils.login(usuario.getLogin(), getDAO_LAB());

    }

    public boolean isDataCeres_on() {
        return ElleRen.LABORATORIO_DATACERES_ != null;
    }

    /**
     * Precondition: isDataCeres_on() must be true. Otherwise ElleRen.LABORATORIO_DATACERES_ is
     * null and this throws NullPointerException.
     */
    public String getDataCeres_id() {
        return ElleRen.LABORATORIO_DATACERES_.getId();
    }

    public static int getTipoDeLeituraSerial() {
        return tipoDeLeituraSerial;
    }

    /**
     * Stores any int as given; nothing here checks it against the three LEITURA_POR constants.
     */
    public static void setTipoDeLeituraSerial(int aTipoDeLeituraSerial) {
        tipoDeLeituraSerial = aTipoDeLeituraSerial;
    }

    //Verifica se já foi aberto
    public boolean isAberto(String nomeDaGuia) {
        // Scans the tab titles in order and returns true at the first exact, case-sensitive match.
        // Only the Importar Ceres Desktop handler calls it. The other handlers always add a new
        // tab, so the same form can be open in several tabs with identical titles.
        boolean guiaExiste = false;
        for (int i = 0; i < tabApp.getTabCount(); i++) {
            if (tabApp.getTitleAt(i).equals(nomeDaGuia)) {
                guiaExiste = true;
                break;
            }
        }
        return guiaExiste;
    }

    /**
     * Creates every component and connects each menu item to its handler method. Each leaf item's
     * action command holds the minimum version level (1 to 4, see VERSOES) that carregarPermissoes
     * compares with the client's. The item's text, joined with its parent menu's text, forms its
     * permission id, so editing either string changes which users see the item.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        popUser = new JPopupMenu();
        menuUserAlterarSenha = new JMenuItem();
        pnRodape = new JPanel();
        lbAmbiente = new JLabel();
        lbDatabase = new JLabel();
        lbDataceres = new JLabel();
        lbUser = new JLabel();
        btSerialLeitura = new JToggleButton();
        pnMsg = new JPanel();
        txtMsg = new JEditorPane();
        btMsg = new JButton();
        lbMsg = new JLabel();
        jSeparator5 = new JSeparator();
        menuApp = new JMenuBar();
        menuAnalises = new JMenu();
        menuDashboard = new JMenuItem();
        menuCadastroPedido = new JMenuItem();
        menuCadastroOrcamento = new JMenuItem();
        menuCadastroRotina = new JMenuItem();
        menuSupervisao = new JMenuItem();
        menuConfigurAranalise = new JMenuItem();
        menuCurvaAnalitica = new JMenuItem();
        menuConstantes = new JMenuItem();
        menuConfigurImportacao = new JMenuItem();
        menuLaudosModelo = new JMenuItem();
        menuGerarLaudos = new JMenuItem();
        menuHistoricoPedidos = new JMenuItem();
        menuImportarAmostras = new JMenuItem();
        menuExportarDados = new JMenuItem();
        menuCadastro = new JMenu();
        menuCadastroCultura = new JMenuItem();
        menuCadastroProfundidade = new JMenuItem();
        menuCadastroConvenio = new JMenuItem();
        menuCadastroPessoa = new JMenuItem();
        menuCadastroFuncionario = new JMenuItem();
        menuEquipamento = new JMenuItem();
        menuEstoque = new JMenu();
        menuEstoqueEstoque = new JMenuItem();
        menuEstoqueGrupo = new JMenuItem();
        menuEstoqueProduto = new JMenuItem();
        menuEstoqueMovimento = new JMenuItem();
        menuQualidade = new JMenu();
        menuCartaControle = new JMenuItem();
        menuSolucao = new JMenu();
        menuSolucaoTipo = new JMenuItem();
        menuFatura = new JMenu();
        menuPrecosAnalises = new JMenuItem();
        menuCadastroFatura = new JMenuItem();
        menuBoletosAPI = new JMenuItem();
        menuCaixaTipo = new JMenuItem();
        menuCaixaMovimento = new JMenuItem();
        menuCaixaCategoria = new JMenuItem();
        menuBot = new JMenu();
        menuBotConfig = new JMenuItem();
        menuFerramentas = new JMenu();
        menuAcessoSIG = new JMenuItem();
        menuADM_Administracao = new JMenu();
        menuADM_GrupoUsuarios = new JMenuItem();
        menuADM_ConfiguracaoLaboratorio = new JMenuItem();
        menuImporDesktop = new JMenuItem();
        menuAnaliseConfiguracoes = new JMenu();
        menuUserAlterarSenha2 = new JMenuItem();
        menuTestarSerial = new JMenuItem();
        menuSetFonte = new JMenuItem();
        menuSetTempDir = new JMenuItem();
        jSeparator1 = new JPopupMenu.Separator();
        menuLibreOffice = new JMenuItem();
        menuLibreOfficeClearHome = new JMenuItem();
        menuLibreOfficeSetHome = new JMenuItem();
        menuCeres = new JMenu();
        menuUnidade = new JMenuItem();
        menuRecomendacoes = new JMenuItem();
        menuSuporte = new JMenu();
        menuAbrirTicket = new JMenuItem();
        menuContatoSuporte = new JMenuItem();
        menuAjuda = new JMenuItem();

        menuUserAlterarSenha.setText("Alterar senha");
        menuUserAlterarSenha.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuUserAlterarSenhaActionPerformed(evt);
            }
        });
        popUser.add(menuUserAlterarSenha);

        // EXIT_ON_CLOSE ends the process only after the window listeners have run, so the logout
        // record written by formWindowClosing happens before exit.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        // Footer row, placed by gridx rather than by add order: the serial toggle at 0, the
        // environment label at 1, the user at 2, the database at 3 and DataCeres at 4. Only the
        // environment label has horizontal weight, so it takes all the spare width.
        pnRodape.setLayout(new GridBagLayout());

        lbAmbiente.setHorizontalAlignment(SwingConstants.CENTER);
        lbAmbiente.setText("--");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnRodape.add(lbAmbiente, gridBagConstraints);

        lbDatabase.setText("?");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(8, 8, 8, 8);
        pnRodape.add(lbDatabase, gridBagConstraints);

        lbDataceres.setText("?");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(8, 8, 8, 8);
        pnRodape.add(lbDataceres, gridBagConstraints);

        lbUser.setText("?");
        // Right-clicking the user name opens popUser, whose only item is the change-password
        // entry.
        lbUser.setComponentPopupMenu(popUser);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(8, 8, 8, 8);
        pnRodape.add(lbUser, gridBagConstraints);

        // The toggle shows a second image, serial_on.gif, while it is selected, so the button's
        // look follows its on/off state. Both images come from the classpath.
        btSerialLeitura.setIcon(new ImageIcon(getClass().getResource("/figuras/serial.png"))); // NOI18N
        btSerialLeitura.setText("Comunicação Serial");
        btSerialLeitura.setSelectedIcon(new ImageIcon(getClass().getResource("/figuras/serial_on.gif"))); // NOI18N
        btSerialLeitura.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSerialLeituraActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnRodape.add(btSerialLeitura, gridBagConstraints);

        getContentPane().add(pnRodape, BorderLayout.PAGE_END);

        // Message area at the top of the window. The HTML pane spans two rows in column 0 and
        // takes the width. The icon label sits in column 1, row 0, and takes the height. The OK
        // button sits below it, anchored to the bottom-right corner.
        pnMsg.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Mensagem"));
        pnMsg.setMinimumSize(new Dimension(20, 20));
        pnMsg.setRequestFocusEnabled(false);
        pnMsg.setLayout(new GridBagLayout());

        txtMsg.setEditable(false);
        txtMsg.setBackground(new Color(255, 255, 255));
        // With the HTML content type, text put into txtMsg is rendered as markup instead of shown
        // literally.
        txtMsg.setContentType("text/html");
        txtMsg.setPreferredSize(new Dimension(112, 80));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        pnMsg.add(txtMsg, gridBagConstraints);

        btMsg.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btMsgActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LAST_LINE_END;
        pnMsg.add(btMsg, gridBagConstraints);

        lbMsg.setBackground(new Color(255, 255, 255));
        lbMsg.setHorizontalAlignment(SwingConstants.CENTER);
        lbMsg.setOpaque(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        pnMsg.add(lbMsg, gridBagConstraints);

        pnMsg.add(jSeparator5, new GridBagConstraints());

        getContentPane().add(pnMsg, BorderLayout.PAGE_START);

        menuAnalises.setText("Análises");
        menuAnalises.setToolTipText("");

        menuDashboard.setText("Dashboard");
        menuDashboard.setToolTipText("");
        // Level 4 means only clients at the top version see this item. It is also created
        // disabled, and carregarPermissoes changes only visibility, so it stays grayed out even
        // when shown.
        menuDashboard.setActionCommand("4");
        menuDashboard.setEnabled(false);
        menuDashboard.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuDashboardActionPerformed(evt);
            }
        });
        menuAnalises.add(menuDashboard);

        menuCadastroPedido.setText("Pedidos");
        menuCadastroPedido.setToolTipText("");
        // Level 1 puts the item in reach of every recognized version; the group permission check
        // then decides whether it shows.
        menuCadastroPedido.setActionCommand("1");
        menuCadastroPedido.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCadastroPedidoActionPerformed(evt);
            }
        });
        menuAnalises.add(menuCadastroPedido);

        menuCadastroOrcamento.setText("Orçamentos");
        menuCadastroOrcamento.setToolTipText("");
        menuCadastroOrcamento.setActionCommand("1");
        menuCadastroOrcamento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCadastroOrcamentoActionPerformed(evt);
            }
        });
        menuAnalises.add(menuCadastroOrcamento);

        menuCadastroRotina.setText("Rotina");
        menuCadastroRotina.setToolTipText("");
        menuCadastroRotina.setActionCommand("1");
        menuCadastroRotina.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCadastroRotinaActionPerformed(evt);
            }
        });
        menuAnalises.add(menuCadastroRotina);

        menuSupervisao.setText("Supervisão");
        menuSupervisao.setToolTipText("");
        menuSupervisao.setActionCommand("1");
        menuSupervisao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuSupervisaoActionPerformed(evt);
            }
        });
        menuAnalises.add(menuSupervisao);

        menuConfigurAranalise.setText("Configurar Análises");
        menuConfigurAranalise.setToolTipText("");
        menuConfigurAranalise.setActionCommand("1");
        menuConfigurAranalise.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuConfigurAranaliseActionPerformed(evt);
            }
        });
        menuAnalises.add(menuConfigurAranalise);

        menuCurvaAnalitica.setText("Curva Analítica");
        menuCurvaAnalitica.setToolTipText("");
        menuCurvaAnalitica.setActionCommand("1");
        menuCurvaAnalitica.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCurvaAnaliticaActionPerformed(evt);
            }
        });
        menuAnalises.add(menuCurvaAnalitica);

        menuConstantes.setText("Constantes");
        menuConstantes.setToolTipText("");
        menuConstantes.setActionCommand("1");
        menuConstantes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuConstantesActionPerformed(evt);
            }
        });
        menuAnalises.add(menuConstantes);

        menuConfigurImportacao.setText("Configurar Importações de dados");
        menuConfigurImportacao.setToolTipText("");
        menuConfigurImportacao.setActionCommand("1");
        menuConfigurImportacao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuConfigurImportacaoActionPerformed(evt);
            }
        });
        menuAnalises.add(menuConfigurImportacao);

        menuLaudosModelo.setText("Modelos de Laudo");
        menuLaudosModelo.setToolTipText("");
        menuLaudosModelo.setActionCommand("1");
        menuLaudosModelo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuLaudosModeloActionPerformed(evt);
            }
        });
        menuAnalises.add(menuLaudosModelo);

        menuGerarLaudos.setText("Gerar Laudos");
        menuGerarLaudos.setToolTipText("");
        menuGerarLaudos.setActionCommand("1");
        menuGerarLaudos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuGerarLaudosActionPerformed(evt);
            }
        });
        menuAnalises.add(menuGerarLaudos);

        menuHistoricoPedidos.setText("Histórico de Pedidos");
        menuHistoricoPedidos.setToolTipText("");
        menuHistoricoPedidos.setActionCommand("1");
        menuHistoricoPedidos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuHistoricoPedidosActionPerformed(evt);
            }
        });
        menuAnalises.add(menuHistoricoPedidos);

        menuImportarAmostras.setText("Importar Amostras (API)");
        menuImportarAmostras.setToolTipText("");
        // Level 2: the item is hidden for clients at level 1 and shown from level 2 up, subject to
        // permissions.
        menuImportarAmostras.setActionCommand("2");
        menuImportarAmostras.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuImportarAmostrasActionPerformed(evt);
            }
        });
        menuAnalises.add(menuImportarAmostras);

        menuExportarDados.setText("Exportar Resultados");
        menuExportarDados.setToolTipText("");
        menuExportarDados.setActionCommand("2");
        menuExportarDados.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuExportarDadosActionPerformed(evt);
            }
        });
        menuAnalises.add(menuExportarDados);

        menuApp.add(menuAnalises);

        menuCadastro.setText("Cadastro");

        menuCadastroCultura.setText("Cultura");
        menuCadastroCultura.setToolTipText("");
        menuCadastroCultura.setActionCommand("1");
        menuCadastroCultura.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCadastroCulturaActionPerformed(evt);
            }
        });
        menuCadastro.add(menuCadastroCultura);

        menuCadastroProfundidade.setText("Profundidade");
        menuCadastroProfundidade.setToolTipText("");
        menuCadastroProfundidade.setActionCommand("1");
        menuCadastroProfundidade.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCadastroProfundidadeActionPerformed(evt);
            }
        });
        menuCadastro.add(menuCadastroProfundidade);

        menuCadastroConvenio.setText("Convênio");
        menuCadastroConvenio.setToolTipText("");
        menuCadastroConvenio.setActionCommand("1");
        menuCadastroConvenio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCadastroConvenioActionPerformed(evt);
            }
        });
        menuCadastro.add(menuCadastroConvenio);

        menuCadastroPessoa.setText("Pessoa/Cliente");
        menuCadastroPessoa.setToolTipText("");
        menuCadastroPessoa.setActionCommand("1");
        menuCadastroPessoa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCadastroPessoaActionPerformed(evt);
            }
        });
        menuCadastro.add(menuCadastroPessoa);

        menuCadastroFuncionario.setText("Funcionário");
        menuCadastroFuncionario.setToolTipText("");
        menuCadastroFuncionario.setActionCommand("1");
        menuCadastroFuncionario.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCadastroFuncionarioActionPerformed(evt);
            }
        });
        menuCadastro.add(menuCadastroFuncionario);

        menuEquipamento.setText("Equipamento");
        menuEquipamento.setToolTipText("");
        menuEquipamento.setActionCommand("2");
        menuEquipamento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuEquipamentoActionPerformed(evt);
            }
        });
        menuCadastro.add(menuEquipamento);

        menuApp.add(menuCadastro);

        menuEstoque.setText("Estoque");

        menuEstoqueEstoque.setText("Estoque");
        menuEstoqueEstoque.setToolTipText("");
        menuEstoqueEstoque.setActionCommand("2");
        menuEstoqueEstoque.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuEstoqueEstoqueActionPerformed(evt);
            }
        });
        menuEstoque.add(menuEstoqueEstoque);

        menuEstoqueGrupo.setText("Grupo");
        menuEstoqueGrupo.setToolTipText("");
        menuEstoqueGrupo.setActionCommand("2");
        menuEstoqueGrupo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuEstoqueGrupoActionPerformed(evt);
            }
        });
        menuEstoque.add(menuEstoqueGrupo);

        menuEstoqueProduto.setText("Produto");
        menuEstoqueProduto.setToolTipText("");
        menuEstoqueProduto.setActionCommand("2");
        menuEstoqueProduto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuEstoqueProdutoActionPerformed(evt);
            }
        });
        menuEstoque.add(menuEstoqueProduto);

        menuEstoqueMovimento.setText("Movimento");
        menuEstoqueMovimento.setToolTipText("");
        menuEstoqueMovimento.setActionCommand("2");
        menuEstoqueMovimento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuEstoqueMovimentoActionPerformed(evt);
            }
        });
        menuEstoque.add(menuEstoqueMovimento);

        menuApp.add(menuEstoque);

        menuQualidade.setText("Qualidade");
        menuQualidade.setToolTipText("");
        // This menu is created disabled, and its only item needs level 3. Even when
        // carregarPermissoes makes the menu visible, it cannot be opened.
        menuQualidade.setEnabled(false);

        menuCartaControle.setText("Carta Controle");
        menuCartaControle.setActionCommand("3");
        menuCartaControle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCartaControleActionPerformed(evt);
            }
        });
        menuQualidade.add(menuCartaControle);

        menuApp.add(menuQualidade);

        menuSolucao.setText("Soluções");
        // Created disabled, like Qualidade and Bot Atendimento. Its only item needs level 3.
        menuSolucao.setEnabled(false);

        menuSolucaoTipo.setText("Configurar Tipos de Solução");
        menuSolucaoTipo.setToolTipText("");
        menuSolucaoTipo.setActionCommand("3");
        menuSolucaoTipo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuSolucaoTipoActionPerformed(evt);
            }
        });
        menuSolucao.add(menuSolucaoTipo);

        menuApp.add(menuSolucao);

        menuFatura.setText("Financeiro");

        menuPrecosAnalises.setText("Preços de Análises");
        menuPrecosAnalises.setToolTipText("");
        menuPrecosAnalises.setActionCommand("1");
        // This item has both a mouse listener and an action listener. The mouse handler is empty,
        // so opening the prices form depends only on the action listener.
        menuPrecosAnalises.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                menuPrecosAnalisesMouseClicked(evt);
            }
        });
        menuPrecosAnalises.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuPrecosAnalisesActionPerformed(evt);
            }
        });
        menuFatura.add(menuPrecosAnalises);

        menuCadastroFatura.setText("Fatura");
        menuCadastroFatura.setToolTipText("");
        menuCadastroFatura.setActionCommand("2");
        menuCadastroFatura.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCadastroFaturaActionPerformed(evt);
            }
        });
        menuFatura.add(menuCadastroFatura);

        menuBoletosAPI.setText("Integrações (API)");
        menuBoletosAPI.setToolTipText("");
        menuBoletosAPI.setActionCommand("2");
        menuBoletosAPI.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuBoletosAPIActionPerformed(evt);
            }
        });
        menuFatura.add(menuBoletosAPI);

        menuCaixaTipo.setText("Caixas Tipo");
        menuCaixaTipo.setToolTipText("");
        menuCaixaTipo.setActionCommand("2");
        menuCaixaTipo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCaixaTipoActionPerformed(evt);
            }
        });
        menuFatura.add(menuCaixaTipo);

        menuCaixaMovimento.setText("Caixa Movimentos");
        menuCaixaMovimento.setToolTipText("");
        menuCaixaMovimento.setActionCommand("2");
        menuCaixaMovimento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCaixaMovimentoActionPerformed(evt);
            }
        });
        menuFatura.add(menuCaixaMovimento);

        menuCaixaCategoria.setText("Categoria");
        menuCaixaCategoria.setToolTipText("");
        menuCaixaCategoria.setActionCommand("2");
        menuCaixaCategoria.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCaixaCategoriaActionPerformed(evt);
            }
        });
        menuFatura.add(menuCaixaCategoria);

        menuApp.add(menuFatura);

        menuBot.setText("Bot Atendimento");
        // Created disabled; its single item is level 1, so visibility alone does not make it
        // usable.
        menuBot.setEnabled(false);

        menuBotConfig.setText("Bot Configurações");
        menuBotConfig.setToolTipText("");
        menuBotConfig.setActionCommand("1");
        menuBotConfig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuBotConfigActionPerformed(evt);
            }
        });
        menuBot.add(menuBotConfig);

        menuApp.add(menuBot);

        menuFerramentas.setText("Ferramentas");

        // For users who are neither administrators nor isCeres() users, carregarPermissoes does
        // not decide on this item by a permission string. It uses sig_permissoes, taken from the
        // groups' sig_id values.
        menuAcessoSIG.setText("Acesso S.I.G.");
        menuAcessoSIG.setToolTipText("");
        menuAcessoSIG.setActionCommand("1");
        menuAcessoSIG.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAcessoSIGActionPerformed(evt);
            }
        });
        menuFerramentas.add(menuAcessoSIG);

        menuApp.add(menuFerramentas);

        // Shown only to administrators and isCeres() users, whatever their group permissions. Its
        // items are not version-filtered, because carregarPermissoes handles this menu by name
        // before reaching the per-item loop.
        menuADM_Administracao.setText("Administração");
        menuADM_Administracao.setToolTipText("");

        menuADM_GrupoUsuarios.setText("Grupos e Usuários");
        menuADM_GrupoUsuarios.setToolTipText("");
        menuADM_GrupoUsuarios.setActionCommand("1");
        menuADM_GrupoUsuarios.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuADM_GrupoUsuariosActionPerformed(evt);
            }
        });
        menuADM_Administracao.add(menuADM_GrupoUsuarios);

        menuADM_ConfiguracaoLaboratorio.setText("Configurações Laboratório");
        menuADM_ConfiguracaoLaboratorio.setToolTipText("");
        menuADM_ConfiguracaoLaboratorio.setActionCommand("1");
        menuADM_ConfiguracaoLaboratorio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuADM_ConfiguracaoLaboratorioActionPerformed(evt);
            }
        });
        menuADM_Administracao.add(menuADM_ConfiguracaoLaboratorio);

        menuImporDesktop.setText("Importar Ceres Desktop");
        menuImporDesktop.setToolTipText("");
        menuImporDesktop.setActionCommand("1");
        menuImporDesktop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuImporDesktopActionPerformed(evt);
            }
        });
        menuADM_Administracao.add(menuImporDesktop);

        menuApp.add(menuADM_Administracao);

        // Always shown, and skipped by the version and permission pass. Password change, serial
        // test, font size, temporary folder and office settings are therefore available to every
        // logged-in user.
        menuAnaliseConfiguracoes.setText("Configurações");

        menuUserAlterarSenha2.setText("Alterar senha");
        menuUserAlterarSenha2.setToolTipText("");
        menuUserAlterarSenha2.setActionCommand("1");
        menuUserAlterarSenha2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuUserAlterarSenha2ActionPerformed(evt);
            }
        });
        menuAnaliseConfiguracoes.add(menuUserAlterarSenha2);

        menuTestarSerial.setText("Testar Comunicação Serial");
        menuTestarSerial.setToolTipText("");
        menuTestarSerial.setActionCommand("1");
        menuTestarSerial.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuTestarSerialActionPerformed(evt);
            }
        });
        menuAnaliseConfiguracoes.add(menuTestarSerial);

        menuSetFonte.setText("Tamanho da Fonte.");
        menuSetFonte.setToolTipText("0");
        menuSetFonte.setActionCommand("1");
        menuSetFonte.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuSetFonteActionPerformed(evt);
            }
        });
        menuAnaliseConfiguracoes.add(menuSetFonte);

        menuSetTempDir.setText("Caminho de diretório temporário");
        menuSetTempDir.setToolTipText("0");
        menuSetTempDir.setActionCommand("1");
        menuSetTempDir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuSetTempDirActionPerformed(evt);
            }
        });
        menuAnaliseConfiguracoes.add(menuSetTempDir);
        // getItem returns null for separators like this one. This menu is skipped by
        // carregarPermissoes anyway, and the per-item loop there checks for null.
        menuAnaliseConfiguracoes.add(jSeparator1);

        menuLibreOffice.setText("Verificar/Instalar dependência Libreoffice (para laudos em docx)");
        menuLibreOffice.setToolTipText("");
        menuLibreOffice.setActionCommand("1");
        menuLibreOffice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuLibreOfficeActionPerformed(evt);
            }
        });
        menuAnaliseConfiguracoes.add(menuLibreOffice);

        menuLibreOfficeClearHome.setText("Usar diretório LibreOffice padrão (recomendado).");
        menuLibreOfficeClearHome.setToolTipText("");
        menuLibreOfficeClearHome.setActionCommand("1");
        menuLibreOfficeClearHome.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuLibreOfficeClearHomeActionPerformed(evt);
            }
        });
        menuAnaliseConfiguracoes.add(menuLibreOfficeClearHome);

        menuLibreOfficeSetHome.setText("Configurar diretório LibreOffice manualmente.");
        menuLibreOfficeSetHome.setToolTipText("");
        menuLibreOfficeSetHome.setActionCommand("1");
        menuLibreOfficeSetHome.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuLibreOfficeSetHomeActionPerformed(evt);
            }
        });
        menuAnaliseConfiguracoes.add(menuLibreOfficeSetHome);

        menuApp.add(menuAnaliseConfiguracoes);

        // Shown only when usuario.isCeres() is true; its items are not version-filtered.
        menuCeres.setText("Ceres");
        menuCeres.setActionCommand("1");

        menuUnidade.setText("Unidades");
        menuUnidade.setToolTipText("");
        menuUnidade.setActionCommand("1");
        menuUnidade.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuUnidadeActionPerformed(evt);
            }
        });
        menuCeres.add(menuUnidade);

        menuRecomendacoes.setText("Recomendações");
        menuRecomendacoes.setToolTipText("");
        menuRecomendacoes.setActionCommand("1");
        menuRecomendacoes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuRecomendacoesActionPerformed(evt);
            }
        });
        menuCeres.add(menuRecomendacoes);

        menuApp.add(menuCeres);

        // Always shown to every user, like Configurações, with no per-item filtering.
        menuSuporte.setText("Suporte / Ajuda");
        menuSuporte.setToolTipText("");

        menuAbrirTicket.setText("Abrir um Ticket");
        menuAbrirTicket.setToolTipText("");
        menuAbrirTicket.setActionCommand("1");
        menuAbrirTicket.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAbrirTicketActionPerformed(evt);
            }
        });
        menuSuporte.add(menuAbrirTicket);

        menuContatoSuporte.setText("Contato Suporte");
        menuContatoSuporte.setToolTipText("");
        menuContatoSuporte.setActionCommand("1");
        menuContatoSuporte.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuContatoSuporteActionPerformed(evt);
            }
        });
        menuSuporte.add(menuContatoSuporte);

        menuAjuda.setText("Ajuda do Sistema");
        menuAjuda.setToolTipText("");
        menuAjuda.setActionCommand("1");
        menuAjuda.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAjudaActionPerformed(evt);
            }
        });
        menuSuporte.add(menuAjuda);

        menuApp.add(menuSuporte);

        setJMenuBar(menuApp);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Each click builds a new form, appends it as a tab and selects the last index, which is the
     * tab just added. There is no duplicate check, so repeated clicks open separate copies. Most
     * menu handlers below follow the same three steps and differ only in the form class and the
     * tab title.
     */
    private void menuCadastroPedidoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuCadastroPedidoActionPerformed
        FrmPedido frm = new FrmPedido();
        tabApp.addTab("Pedidos", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuCadastroPedidoActionPerformed

    /**
     * The tab title "Culturas" differs from the menu text "Cultura"; only the menu text takes part
     * in permission ids.
     */
    private void menuCadastroCulturaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuCadastroCulturaActionPerformed
        FrmCultura frm = new FrmCultura();
        tabApp.addTab("Culturas", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuCadastroCulturaActionPerformed

    private void menuCadastroProfundidadeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuCadastroProfundidadeActionPerformed
        FrmProfundidade frm = new FrmProfundidade();
        tabApp.addTab("Profundidades", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuCadastroProfundidadeActionPerformed

    private void menuCadastroPessoaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuCadastroPessoaActionPerformed
        FrmPessoa frm = new FrmPessoa();
        tabApp.addTab("Pessoas", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuCadastroPessoaActionPerformed

    private void menuCadastroConvenioActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuCadastroConvenioActionPerformed
        FrmConvenio frm = new FrmConvenio();
        tabApp.addTab("Convênio", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuCadastroConvenioActionPerformed

    private void menuCadastroRotinaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuCadastroRotinaActionPerformed
        FrmRotina frm = new FrmRotina();
        tabApp.addTab("Rotinas", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuCadastroRotinaActionPerformed

    /**
     * Passes the singleton frame to the serial test. Any exception is printed and its message
     * shown in an error dialog over this frame.
     */
    private void menuTestarSerialActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuTestarSerialActionPerformed
        try {
            FrmTestarSerial.testar(getInstance());
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_menuTestarSerialActionPerformed

    /**
     * Runs after the toggle has already changed, so isSelected() gives the new state. Switching on
     * loads the configured ports, attaches a listener to each and marks serial as on. Switching
     * off clears the flags, shows a notice and closes the ports. In both cases the current
     * SerialListener, if there is one, gets resetEdicao() at the end, except on the early return
     * for an empty port list.
     */
    private void btSerialLeituraActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btSerialLeituraActionPerformed
        btSerialLeitura.setToolTipText("?");
        ultimaIndiceleituraContinua = -1;
        if (btSerialLeitura.isSelected()) {
            FrmConfiguraSerialVarias.carregarPortaSerial();
            portas = FrmConfiguraSerialVarias.getPortas();
            continuo = false;
            // With no ports (null or an empty list), the toggle is unselected again so it matches
            // serial_ligado = false, and the handler returns before resetEdicao.
            if (portas == null || portas.size() == 0) {
                btSerialLeitura.setSelected(false);
                serial_ligado = false;
                return;
            }
            serial_ligado = true;
            for (Porta porta : portas) {
                try {
                    // Each port reports through an ActionEvent. If the command starts with "Erro",
                    // it is shown as an error dialog over the main window. Any other command is a
                    // reading. Readings are passed, together with the port, to the current
                    // SerialListener, but only for ports that are not continuous and only while a
                    // listener is set; otherwise they are dropped.
                    porta.setListner(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // startsWith is case-sensitive: "Erro: porta ocupada" opens the
                            // dialog, but a message starting with lowercase "erro" is handled as a
                            // reading.
                            if (e.getActionCommand().startsWith("Erro")) {
                                JOptionPane.showMessageDialog(
                                        MenuApp2.getInstance(),
                                        e.getActionCommand(),
                                        "Comunicação serial",
                                        JOptionPane.ERROR_MESSAGE
                                );
                            } else {
                                // Casts the event source to Porta, so the source must be the port
                                // that raised the event. That port is what lerSerial receives.
                                Porta pr = (Porta) e.getSource();
                                if (!pr.isContinua() && getSerialListener() != null) {
                                    getSerialListener().lerSerial(e.getActionCommand(), pr);
                                }
                            }

                        }
                    });

                    // A single continuous port is enough to set continuo for the whole session.
                    if (porta.isContinua()) {
                        continuo = true;
                    }

                    // Simulated ports that are not continuous are started here explicitly, with
                    // the port passed as its own argument to ligar.
                    if ((Simulador_Leitura.class.isInstance(porta)) && !porta.isContinua()) {
                        ((Simulador_Leitura) porta).ligar((Simulador_Leitura) porta);
                    }

                } catch (java.lang.NullPointerException n) {
                    // A NullPointerException while setting up one port is logged together with the
                    // port name, and the loop goes on to the next port, so the remaining ports are
                    // still configured.
                    n.printStackTrace();
                    System.out.println("Porta:>>>" + porta.getPortaNome());
                }

            }
            // The count is the size of the whole list, including any port whose setup threw above.
            // For example, three configured ports give "3 portas ativas.".
            btSerialLeitura.setToolTipText(portas.size() + " portas ativas.");
        } else {
            continuo = false;
            serial_ligado = false;
            // The notice is modal, so the ports are closed only after the user dismisses it.
            JOptionPane.showMessageDialog(this, "Comunicação serial desligada.", "Atenção!", JOptionPane.INFORMATION_MESSAGE);
            // Closing runs inside one try; any exception raised while closing is caught and
            // ignored, and the flags stay off.
            try {
                for (Porta porta : portas) {
                    porta.FecharCom();
                    porta = null;
                }
            } catch (Exception e1) {

            }

        }
        // Lets the receiving tab reset its editing state after serial is switched on or off.
        if (getSerialListener() != null) {
            getSerialListener().resetEdicao();
        }
    }//GEN-LAST:event_btSerialLeituraActionPerformed

    private void menuSupervisaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuSupervisaoActionPerformed
        FrmSupervisao frm = new FrmSupervisao();
        tabApp.addTab("Supervisão", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuSupervisaoActionPerformed

    private void menuCadastroFaturaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuCadastroFaturaActionPerformed
        FrmFatura frm = new FrmFatura();
        tabApp.addTab("Faturas", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuCadastroFaturaActionPerformed

    private void menuBoletosAPIActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuBoletosAPIActionPerformed
        FrmBoletoConfig frm = new FrmBoletoConfig();
        tabApp.addTab("Boletos Integrações", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuBoletosAPIActionPerformed

    private void menuCaixaTipoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuCaixaTipoActionPerformed
        FrmFaturaCaixaTipo frm = new FrmFaturaCaixaTipo();
        tabApp.addTab("Caixa tipo", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuCaixaTipoActionPerformed

    private void menuCaixaMovimentoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuCaixaMovimentoActionPerformed
        FrmCaixa frm = new FrmCaixa();
        tabApp.addTab("Movimento de Caixas", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuCaixaMovimentoActionPerformed

    private void menuADM_GrupoUsuariosActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuADM_GrupoUsuariosActionPerformed
        FrmGrupoUsuarios frm = new FrmGrupoUsuarios();
        tabApp.addTab("Grupos e Usuários", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuADM_GrupoUsuariosActionPerformed

    private void menuLaudosModeloActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuLaudosModeloActionPerformed
        FrmLaudoModelo frm = new FrmLaudoModelo();
        tabApp.addTab("Modelos de Laudo", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuLaudosModeloActionPerformed

    private void menuEstoqueGrupoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuEstoqueGrupoActionPerformed
        FrmEstoqueGrupo frm = new FrmEstoqueGrupo();
        tabApp.addTab("Grupos", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuEstoqueGrupoActionPerformed

    private void menuEstoqueEstoqueActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuEstoqueEstoqueActionPerformed
        FrmEstoque frm = new FrmEstoque();
        tabApp.addTab("Estoque", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuEstoqueEstoqueActionPerformed

    private void menuGerarLaudosActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuGerarLaudosActionPerformed
        FrmGerarLaudos frm = new FrmGerarLaudos();
        tabApp.addTab("Gerar Laudos", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuGerarLaudosActionPerformed

    private void menuConfigurAranaliseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuConfigurAranaliseActionPerformed
        FrmConfigurarAnalises frm = new FrmConfigurarAnalises();
        tabApp.addTab("Configurar Análise", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuConfigurAranaliseActionPerformed

    private void menuImportarAmostrasActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuImportarAmostrasActionPerformed
        FrmImportarAmostras frm = new FrmImportarAmostras();
        tabApp.addTab("Importar Amostras", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuImportarAmostrasActionPerformed

    private void menuUnidadeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuUnidadeActionPerformed
        FrmUnidade frm = new FrmUnidade();
        tabApp.addTab("Configurar Unidades", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuUnidadeActionPerformed

    private void menuSetTempDirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuSetTempDirActionPerformed
        try {
            // Asks for a directory, using the menu item's label as the dialog title. If the dialog
            // is cancelled, getArquivo returns null and nothing changes. The stored path gets a
            // trailing separator: choosing /home/lab/tmp stores "/home/lab/tmp/" on Unix-like
            // systems.
            File f = getArquivo(menuSetTempDir.getLabel(), true);
            if (f != null && f.isDirectory()) {
                TempDir.setTempDir(f.getPath() + File.separator);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }

    }//GEN-LAST:event_menuSetTempDirActionPerformed

    private void menuAbrirTicketActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuAbrirTicketActionPerformed
        // Opens help under the "ticket" key; the Ajuda do Sistema item calls the same method with
        // null.
        Ajuda.get("ticket");
    }//GEN-LAST:event_menuAbrirTicketActionPerformed

    private void menuContatoSuporteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuContatoSuporteActionPerformed
        // Opens the support contact address in the default browser through openURLBrowse, which
        // prints failures instead of reporting them.
        openURLBrowse("http://wa.me/+5500000000000");
    }//GEN-LAST:event_menuContatoSuporteActionPerformed

    /**
     * The OK button empties the message text and hides the panel.
     */
    private void btMsgActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btMsgActionPerformed
        this.txtMsg.setText("");
        this.pnMsg.setVisible(false);
    }//GEN-LAST:event_btMsgActionPerformed

    private void menuCadastroOrcamentoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuCadastroOrcamentoActionPerformed

        FrmOrcamento frm = new FrmOrcamento();
        tabApp.addTab("Orçamentos", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);

    }//GEN-LAST:event_menuCadastroOrcamentoActionPerformed

    private void menuImporDesktopActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuImporDesktopActionPerformed
        // The only handler that prevents a second copy. isAberto is checked against the same
        // literal used as the tab title, so both strings must stay identical for the check to
        // work.
        if (!this.isAberto("Importar Ceres Desktop")) {
            FrmImportarDesktop frm = new FrmImportarDesktop();
            tabApp.addTab("Importar Ceres Desktop", frm);
            tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
        } else {
            JOptionPane.showMessageDialog(this, "Esse módulo já esta aberto", "Atenção!", JOptionPane.INFORMATION_MESSAGE);
        }
    }//GEN-LAST:event_menuImporDesktopActionPerformed

    private void menuUserAlterarSenhaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuUserAlterarSenhaActionPerformed
        // Both change-password entries make the same call with the current user, so they only work
        // once setUsuario has run.
        FrmUsuarioAlterarSenha.abrir(this.usuario, false);
    }//GEN-LAST:event_menuUserAlterarSenhaActionPerformed

    private void menuUserAlterarSenha2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuUserAlterarSenha2ActionPerformed
        FrmUsuarioAlterarSenha.abrir(this.usuario, false);
    }//GEN-LAST:event_menuUserAlterarSenha2ActionPerformed

    private void menuAcessoSIGActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuAcessoSIGActionPerformed
        try {
            // sigPath is built when the class loads, so the host is whatever ceres.servicos.ip
            // held at that time.
            String url = sigPath;
            System.out.println(url);
            openURLBrowse(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//GEN-LAST:event_menuAcessoSIGActionPerformed

    private void menuCurvaAnaliticaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuCurvaAnaliticaActionPerformed
        FrmCurvaAnalitica frm = new FrmCurvaAnalitica();
        tabApp.addTab("Curva Análitica", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuCurvaAnaliticaActionPerformed

    private void menuEstoqueProdutoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuEstoqueProdutoActionPerformed
        FrmProduto frm = new FrmProduto();
        tabApp.addTab("Produto", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuEstoqueProdutoActionPerformed

    private void menuConfigurImportacaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuConfigurImportacaoActionPerformed
        FrmConfigurarImportacao frm = new FrmConfigurarImportacao();
        tabApp.addTab("Configurar Importações", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuConfigurImportacaoActionPerformed

    /**
     * Does nothing; the prices form is opened by menuPrecosAnalisesActionPerformed.
     */
    private void menuPrecosAnalisesMouseClicked(MouseEvent evt) {//GEN-FIRST:event_menuPrecosAnalisesMouseClicked

    }//GEN-LAST:event_menuPrecosAnalisesMouseClicked

    private void menuPrecosAnalisesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuPrecosAnalisesActionPerformed
        FrmConvenioPreco frm = new FrmConvenioPreco();
        tabApp.addTab("Preços das Análises", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuPrecosAnalisesActionPerformed

    private void menuCaixaCategoriaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuCaixaCategoriaActionPerformed
        FrmCategorias frm = new FrmCategorias();
        tabApp.addTab("Categorias", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuCaixaCategoriaActionPerformed

    private void menuEstoqueMovimentoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuEstoqueMovimentoActionPerformed
        FrmMovimento frm = new FrmMovimento();
        tabApp.addTab("Movimento", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuEstoqueMovimentoActionPerformed

    private void menuCadastroFuncionarioActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuCadastroFuncionarioActionPerformed
        FrmFuncionario frm = new FrmFuncionario();
        tabApp.addTab("Funcionário", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuCadastroFuncionarioActionPerformed

    private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        // Records the logout before the frame's EXIT_ON_CLOSE ends the process. Any failure,
        // including a null usuario when the window closes before login finishes, is printed and
        // the exit continues.
        try {
            LogUtils.logout(usuario.getLogin(), getDAO_LAB());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//GEN-LAST:event_formWindowClosing

    private void menuEquipamentoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuEquipamentoActionPerformed
        FrmEquipamento frm = new FrmEquipamento();
        tabApp.addTab("Equipamento", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuEquipamentoActionPerformed

    private void menuAjudaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuAjudaActionPerformed
        // Opens help with a null key; the ticket item passes "ticket" to the same method.
        Ajuda.get(null);
    }//GEN-LAST:event_menuAjudaActionPerformed

    private void menuADM_ConfiguracaoLaboratorioActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuADM_ConfiguracaoLaboratorioActionPerformed
        FrmConfigurarLaboratorio frm = new FrmConfigurarLaboratorio();
        tabApp.addTab("Configurações Laboratório", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuADM_ConfiguracaoLaboratorioActionPerformed

    private void menuHistoricoPedidosActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuHistoricoPedidosActionPerformed
        FrmHistoricoPedidos frm = new FrmHistoricoPedidos();
        tabApp.addTab("Histórico de Pedidos", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuHistoricoPedidosActionPerformed

    private void menuDashboardActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuDashboardActionPerformed
        FrmDashboard frm = new FrmDashboard();
        // The tab title differs from the menu text "Dashboard"; the item itself starts disabled.
        tabApp.addTab("Ceres II Dashboard", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuDashboardActionPerformed

    private void menuConstantesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuConstantesActionPerformed
        FrmConstantes frm = new FrmConstantes();
        tabApp.addTab("Constantes", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuConstantesActionPerformed

    private void menuLibreOfficeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuLibreOfficeActionPerformed
        try {
            // Errors are shown with a null parent, so the dialog is centered on the screen instead
            // of on this frame. The same applies to the other office and font handlers below.
            LibreofficeUtil.checkLibreOffice();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_menuLibreOfficeActionPerformed

    private void menuExportarDadosActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuExportarDadosActionPerformed
        try {
            FrmExportarResultados frm = new FrmExportarResultados();
            // Opens as a separate window instead of a tab, so tabApp does not track it and
            // isAberto cannot find it.
            frm.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_menuExportarDadosActionPerformed

    private void menuSetFonteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuSetFonteActionPerformed
        try {
            // Offers sizes 10 to 20, with the stored size preselected; cancelling returns null and
            // nothing changes. The choice is stored first and then read back and parsed. For
            // example, picking "14" builds a 14-point plain Arial font for ElleRen.setDefaultFont,
            // and updateComponentTreeUI then re-applies the look to this frame's component tree.
            String[] opcoes = new String[]{"10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"};
            String selecionado = (String) JOptionPane.showInputDialog(
                    null,
                    "Selecione abaixo base de dados.",
                    "Login Ceres II",
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    opcoes,
                    ParametrosCeres2.getFont()
            );
            if (selecionado != null) {
                ParametrosCeres2.setFont(selecionado);

                Font font = new Font("Arial", Font.PLAIN, Integer.parseInt(ParametrosCeres2.getFont()));

                // Aqui estamos atualizando a fonte padrão
                ElleRen.setDefaultFont(font);

                // Aplicar a alteração na interface gráfica
                SwingUtilities.updateComponentTreeUI(this);

            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_menuSetFonteActionPerformed

    private void menuRecomendacoesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuRecomendacoesActionPerformed
        FrmConfigurarRecomendacoes frm = new FrmConfigurarRecomendacoes();
        tabApp.addTab("Configurar Recomendações", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuRecomendacoesActionPerformed

    private void menuLibreOfficeSetHomeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuLibreOfficeSetHomeActionPerformed
        try {
            LibreofficeUtil.setOfficeHome();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_menuLibreOfficeSetHomeActionPerformed

    private void menuLibreOfficeClearHomeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuLibreOfficeClearHomeActionPerformed
        try {
            LibreofficeUtil.celarOfficeHome();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_menuLibreOfficeClearHomeActionPerformed

    private void menuSolucaoTipoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuSolucaoTipoActionPerformed
        FrmConfigurarSolucaoTipo frm = new FrmConfigurarSolucaoTipo();
        // Reached only through the Soluções menu, which is created disabled, and only for clients
        // at level 3 or above.
        tabApp.addTab("Configurar Tipos de Solução", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuSolucaoTipoActionPerformed

    private void menuCartaControleActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuCartaControleActionPerformed
        FrmCartaControle frm = new FrmCartaControle();
        tabApp.addTab("Carta Controle", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuCartaControleActionPerformed

    private void menuBotConfigActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuBotConfigActionPerformed
        FrmConfigurarBot frm = new FrmConfigurarBot();
        // The tab title "Chat Atendimento" differs from the menu text "Bot Configurações"; only
        // the menu text takes part in permission ids.
        tabApp.addTab("Chat Atendimento", frm);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }//GEN-LAST:event_menuBotConfigActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btMsg;
    /**
     * Footer toggle whose selected state is the user's on/off choice for serial reading. After the
     * handler runs, serial_ligado mirrors it, except when no ports were found, in which case both
     * end up off.
     */
    private JToggleButton btSerialLeitura;
    private JPopupMenu.Separator jSeparator1;
    private JSeparator jSeparator5;
    private JLabel lbAmbiente;
    private JLabel lbDatabase;
    private JLabel lbDataceres;
    private JLabel lbMsg;
    private JLabel lbUser;
    private JMenu menuADM_Administracao;
    private JMenuItem menuADM_ConfiguracaoLaboratorio;
    private JMenuItem menuADM_GrupoUsuarios;
    private JMenuItem menuAbrirTicket;
    private JMenuItem menuAcessoSIG;
    private JMenuItem menuAjuda;
    private JMenu menuAnaliseConfiguracoes;
    private JMenu menuAnalises;
    private JMenuBar menuApp;
    private JMenuItem menuBoletosAPI;
    private JMenu menuBot;
    private JMenuItem menuBotConfig;
    private JMenu menuCadastro;
    private JMenuItem menuCadastroConvenio;
    private JMenuItem menuCadastroCultura;
    private JMenuItem menuCadastroFatura;
    private JMenuItem menuCadastroFuncionario;
    private JMenuItem menuCadastroOrcamento;
    private JMenuItem menuCadastroPedido;
    private JMenuItem menuCadastroPessoa;
    private JMenuItem menuCadastroProfundidade;
    private JMenuItem menuCadastroRotina;
    private JMenuItem menuCaixaCategoria;
    private JMenuItem menuCaixaMovimento;
    private JMenuItem menuCaixaTipo;
    private JMenuItem menuCartaControle;
    private JMenu menuCeres;
    private JMenuItem menuConfigurAranalise;
    private JMenuItem menuConfigurImportacao;
    private JMenuItem menuConstantes;
    private JMenuItem menuContatoSuporte;
    private JMenuItem menuCurvaAnalitica;
    private JMenuItem menuDashboard;
    private JMenuItem menuEquipamento;
    private JMenu menuEstoque;
    private JMenuItem menuEstoqueEstoque;
    private JMenuItem menuEstoqueGrupo;
    private JMenuItem menuEstoqueMovimento;
    private JMenuItem menuEstoqueProduto;
    private JMenuItem menuExportarDados;
    private JMenu menuFatura;
    private JMenu menuFerramentas;
    private JMenuItem menuGerarLaudos;
    private JMenuItem menuHistoricoPedidos;
    private JMenuItem menuImporDesktop;
    private JMenuItem menuImportarAmostras;
    private JMenuItem menuLaudosModelo;
    private JMenuItem menuLibreOffice;
    private JMenuItem menuLibreOfficeClearHome;
    private JMenuItem menuLibreOfficeSetHome;
    private JMenuItem menuPrecosAnalises;
    private JMenu menuQualidade;
    private JMenuItem menuRecomendacoes;
    private JMenuItem menuSetFonte;
    private JMenuItem menuSetTempDir;
    private JMenu menuSolucao;
    private JMenuItem menuSolucaoTipo;
    private JMenuItem menuSupervisao;
    private JMenu menuSuporte;
    private JMenuItem menuTestarSerial;
    private JMenuItem menuUnidade;
    private JMenuItem menuUserAlterarSenha;
    private JMenuItem menuUserAlterarSenha2;
    private JPanel pnMsg;
    private JPanel pnRodape;
    private JPopupMenu popUser;
    private JEditorPane txtMsg;
    // End of variables declaration//GEN-END:variables

    public void addTab(JPanel form, String titulo) {
        tabApp.addTab(titulo, form);
        tabApp.setSelectedIndex(tabApp.getTabCount() - 1);
    }

    /**
     * Removes the selected tab. With no tab selected the index is -1, and removing it throws
     * IndexOutOfBoundsException, so call it only while a tab is open. If the removed tab was the
     * SerialListener, serialListener still refers to it.
     */
    public void closeTab() {
        tabApp.remove(tabApp.getSelectedIndex());
    }

    public Usuario getUsuario() {
        return usuario;
    }

    /**
     * Stores the user and shows the name in the footer. A null user has already been stored when
     * getNome throws NullPointerException. Call this before setCliente, which reads the user's
     * groups.
     */
    public void setUsuario(Usuario usuario) throws Exception {
        this.usuario = usuario;
        this.lbUser.setText(usuario.getNome());
    }

    public Cliente getCliente() {
        return cliente;
    }

    /**
     * Order matters. The DAO is taken from the client before carregarPermissoes, which loads the
     * user's groups through it; permissions and menu visibility are rebuilt next. Last, a
     * WebSocketClient is created with the message pane and panel, and its ligarMensagem is called.
     * Every call replaces webSocketX with a new instance.
     */
    public void setCliente(Cliente cliente) throws Exception {
        this.cliente = cliente;
        dao_Lab = cliente.getDao();
        this.lbDatabase.setText(cliente.getNome());
        carregarPermissoes();
        webSocketX = new WebSocketClient(cliente, txtMsg, pnMsg);
        webSocketX.ligarMensagem();
    }

    public DAO_LAB getDAO_LAB() {
        return dao_Lab;
    }

    /**
     * Returns the 1-based position of the current client's version in VERSOES; for example,
     * "Standard" gives 3. A null client, a null version or an unlisted name gives -1.
     * carregarPermissoes then hides every leaf item in the filtered menus, because all their
     * action commands are at least 1.
     */
    public int getVersaoIndice() {
        if (cliente != null) {
            String versao = this.cliente.getCeres2_versao();
            for (int i = 0; i < VERSOES.length; i++) {
                if (VERSOES[i].equals(versao)) {
                    return i + 1;
                }
            }
        }
        return -1;
    }

    /**
     * Same lookup for any client passed in; the frame's own client is neither read nor changed.
     */
    public int getVersaoIndice(Cliente cliente) {
        if (cliente != null) {
            String versao = cliente.getCeres2_versao();
            for (int i = 0; i < VERSOES.length; i++) {
                if (VERSOES[i].equals(versao)) {
                    return i + 1;
                }
            }
        }
        return -1;
    }

    /**
     * True when at least one of the user's groups has a positive sig_id. For users who are neither
     * administrators nor isCeres() users, it decides whether the menu holding Acesso S.I.G. is
     * shown.
     */
    private boolean sig_permissoes = false;

    /**
     * Works in two passes. First it merges the permission strings of all the user's groups,
     * dropping duplicates, and computes sig_permissoes. Then it walks the top-level menus by exact
     * text. Configurações and Suporte / Ajuda are always shown, Administração only for
     * administrators or isCeres() users, and the remaining named menu only for isCeres() users. In
     * every other menu, each item is filtered by version level and then by permission, and the
     * menu is shown only if at least one item passed.
     */
    private void carregarPermissoes() throws Exception {

        sig_permissoes = false;

        this.permissoes = new ArrayList<String>();

        // Loads the groups through dao_Lab, which setCliente assigns just before calling this
        // method.
        usuario.carregaGrupos(dao_Lab);

        List<Usuariogrupo> grupos = usuario.getGrupos();
        for (Usuariogrupo grupo : grupos) {
            List<String> permissoes_grupo = grupo.valorPermissoes();

            // Once any group has a positive sig_id, the flag stays true. Groups with sig_id null,
            // 0 and 5 leave it true; null and 0 alone leave it false.
            if (grupo.getSig_id() != null && !sig_permissoes) {
                sig_permissoes = grupo.getSig_id() > 0;
            }

            for (String permissao_grupo : permissoes_grupo) {
                // The contains check keeps the list free of duplicates when several groups grant
                // the same permission.
                if (!permissoes.contains(permissao_grupo)) {
                    permissoes.add(permissao_grupo);
                }
            }
        }

        JMenuBar menuBar = this.menuApp;
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            JMenu menu = menuBar.getMenu(i);
            boolean visivel = false;
            if (menu.getText().equals("Configurações")) {
                menu.setVisible(true);
            } else if (menu.getText().equals("Administração")) {
                menu.setVisible(this.usuario.isAdministrador() || this.usuario.isCeres()); // desativa menu administração caso não tenha permissão
            } else if (menu.getText().equals("Suporte / Ajuda")) {
                menu.setVisible(true);
            } else if (menu.getText().equals("Ceres")) {
                menu.setVisible(this.usuario.isCeres());
            } else {
                for (int j = 0; j < menu.getItemCount(); j++) {
                    JMenuItem item = menu.getItem(j);
                    // getItem returns null for separators, so this check skips them.
                    if (item != null) {
                        // parseInt requires every item in these menus to carry a numeric action
                        // command, otherwise it throws NumberFormatException. The client's level
                        // is looked up again for each item.
                        int vercaoItem = Integer.parseInt(item.getActionCommand());
                        int vercaoIndice = getVersaoIndice();
                        // The version test comes before the administrator test. For a "Basic"
                        // client (level 2), the Dashboard item (level 4) and Carta Controle (level
                        // 3) are hidden even for administrators.
                        if (vercaoItem > vercaoIndice) {
                            item.setVisible(false);
                        } else if (this.usuario.isCeres() || this.usuario.isAdministrador()) {
                            item.setVisible(true); // permissão
                            visivel = true;
                        } else {
                            // For other users, the S.I.G. item is handled by sig_permissoes
                            // instead of a permission string. Only the menu's visibility flag is
                            // set here; the item's own visibility is left as it was.
                            if (item.getText().equals("Acesso S.I.G.")) {
                                visivel = this.sig_permissoes;
                            } else {
                                // For example, the Cultura item of the Cadastro menu gives
                                // "Cadastro:Cultura". The item shows only when one of the user's
                                // groups grants exactly that string.
                                String id = menu.getText() + ":" + item.getText();
                                item.setVisible(permissoes.contains(id)); // permissão
                                // visivel only ever changes from false to true here, so one
                                // permitted item is enough to show its menu.
                                if (!visivel) {
                                    visivel = permissoes.contains(id);
                                }
                            }
                        }
                    }
                }
                // A menu with no visible item is hidden entirely.
                menu.setVisible(visivel);

            }
        }
    }

    /**
     * Administrators and isCeres() users always pass. Other users need the exact id in permissoes,
     * which stays null until setCliente has run carregarPermissoes, so an earlier call throws
     * NullPointerException for them.
     */
    public boolean isPermissao(String menu_nome) {
        if (this.usuario.isCeres() || this.usuario.isAdministrador()) {
            return true;
        } else {
            return permissoes.contains(menu_nome);
        }
    }

    /**
     * Opens the URL in the system's default browser through java.awt.Desktop. A malformed URL, an
     * unsupported desktop or any other failure is printed to the console and not reported to the
     * caller or the user.
     */
    public void openURLBrowse(String url) {
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a file chooser titled titulo, limited to directories when diretorio is true and
     * parented on the singleton frame. Returns the selected file when the user approves, and null
     * when the dialog is cancelled or closed.
     */
    private File getArquivo(String titulo, boolean diretorio) throws Exception {
        JFileChooser dlg = new JFileChooser();
        dlg.setDialogTitle(titulo);
        if (diretorio) {
            dlg.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }
        if (dlg.showOpenDialog(MenuApp2.getInstance()) == JFileChooser.APPROVE_OPTION) {
            try {
                File arquivo = dlg.getSelectedFile();
                return arquivo;
            } catch (Exception e) {
                e.printStackTrace();
                throw new Exception("Não foi possível carregar o arquivo");
            }
        }
        return null;
    }

    /**
     * Returns the same field as getDAO_LAB; both names stay in place for callers.
     */
    public DAO_LAB getDao_Lab() {
        return dao_Lab;
    }

    public void setDao_Lab(DAO_LAB dao_Lab) {
        this.dao_Lab = dao_Lab;
    }

    /**
     * The tab that receives serial readings. It is set by the tab-change listener or by
     * setSerialListener, and it is null until either of them runs.
     */
    public SerialListener getSerialListener() {
        return serialListener;
    }

    public void setSerialListener(SerialListener serialListener) {
        this.serialListener = serialListener;
    }

    private SerialListener serialListener;
    public boolean serial_on = false;
    public static final int COLUNAS = 2;

    public List<Porta> getPortas() {
        return portas;
    }

    public boolean isContinuo() {
        return continuo;
    }

    /**
     * Set true when the toggle is switched on and at least one port was found. Set false when it
     * is switched off, or when no ports were found.
     */
    private boolean serial_ligado = false;

    public boolean isSerial_ligado() {
        return serial_ligado;
    }

    /**
     * Message client created in setCliente with txtMsg and pnMsg; each setCliente call replaces
     * it.
     */
    private WebSocketClient webSocketX;

}
